/*
 * Shows one slider banner as a full-size image view and reports clicks on it to the banner's own
 * listener. newInstance stores the banner in the fragment arguments, onCreate reads it back, and
 * onCreateView loads its image with Glide and wires the touch and click listeners. onCreate must
 * run before onCreateView, as the fragment lifecycle ensures; otherwise banner is still null and
 * onCreateView throws.
 */
package mx.talroro.slider.views.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import mx.talroro.slider.banners.Banner;
import mx.talroro.slider.banners.BannerImage;
import mx.talroro.slider.banners.DrawableBanner;
import mx.talroro.slider.events.BannerClickListener;
import mx.talroro.slider.views.SliderImageView;

public class BannerFragment extends Fragment {

    /**
     * Read from the arguments in onCreate, so it is available again when the system recreates the
     * fragment from those arguments.
     */
    private Banner banner;

    public static BannerFragment newInstance(Banner banner) {
        Bundle args = new Bundle();

        // This is the same key that onCreate reads back, so both must stay equal.
        args.putParcelable("banner", banner);

        BannerFragment fragment = new BannerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Fails fast when the arguments held no banner under the expected key.
        if (banner == null) {
            throw new RuntimeException("banner cannot be null");
        }

        SliderImageView sliderImageView = new SliderImageView(getContext());
        sliderImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Lets the view take the image's aspect ratio within its match-parent bounds.
        sliderImageView.setAdjustViewBounds(true);

        RequestBuilder<Drawable> request;
        // Drawable banners load a resource id; any other banner is cast to BannerImage and loaded
        // from its URL, so a third Banner type would throw ClassCastException here.
        if (banner instanceof DrawableBanner) {
            DrawableBanner drawableBanner = (DrawableBanner) banner;

            RequestOptions options = new RequestOptions();
            request = Glide.with(getContext())
                    .applyDefaultRequestOptions(options)
                    .load(drawableBanner.getImageRes());
            request.into(sliderImageView);
        } else {
            BannerImage bannerImage = (BannerImage) banner;

            RequestOptions options;
            // The four branches cover every combination of placeholder and error drawable, adding
            // to the options only those that are set; e.g. a placeholder without an error drawable
            // takes the third branch.
            if (bannerImage.getPlaceHolder() == null && bannerImage.getErrorDrawable() == null) {
                options = new RequestOptions();
                request = Glide.with(getActivity())
                        .applyDefaultRequestOptions(options)
                        .load(bannerImage.getUrl());
                request.into(sliderImageView);
            } else if (bannerImage.getErrorDrawable() != null && bannerImage.getPlaceHolder() != null) {
                options = new RequestOptions().placeholder(bannerImage.getPlaceHolder()).error(bannerImage.getErrorDrawable());
                request = Glide.with(getActivity())
                        .applyDefaultRequestOptions(options)
                        .load(bannerImage.getUrl());
                request.into(sliderImageView);
            } else if (bannerImage.getPlaceHolder() != null) {
                options = new RequestOptions().placeholder(bannerImage.getPlaceHolder());
                request = Glide.with(getActivity())
                        .applyDefaultRequestOptions(options)
                        .load(bannerImage.getUrl());
                request.into(sliderImageView);
            } else if (bannerImage.getErrorDrawable() != null) {
                options = new RequestOptions().error(bannerImage.getErrorDrawable());
                request = Glide.with(getActivity())
                        .applyDefaultRequestOptions(options)
                        .load(bannerImage.getUrl());
                request.into(sliderImageView);
            }
        }
        // The banner's touch listener is attached as is; if it returns true for an event, the
        // click below does not fire.
        sliderImageView.setOnTouchListener(banner.getOnTouchListener());

        sliderImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at click time, so one set on the banner after the view
                // is built is still used; the banner's stored position is what gets reported.
                BannerClickListener bannerClickListener = banner.getOnBannerClickListener();
                if (bannerClickListener != null) {
                    bannerClickListener.onClick(banner.getPosition());
                }
            }
        });
        return sliderImageView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        banner = getArguments().getParcelable("banner");
    }
}
