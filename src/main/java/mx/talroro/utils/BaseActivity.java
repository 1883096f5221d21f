/*
 * Base for activities that set their content from a layout id supplied by the subclass and bind
 * views with ButterKnife, releasing the bindings on destroy.
 */
package mx.talroro.utils;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseActivity extends android.support.v7.app.AppCompatActivity {

    protected abstract int getLayoutResId();

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content must be set before bind, or the views to bind do not exist yet.
        setContentView(getLayoutResId());
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
