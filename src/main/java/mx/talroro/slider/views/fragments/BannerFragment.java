package mx.talroro.slider.views.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.g;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.b.a.c_2;
import com.b.a.g.e;
import com.b.a.i_2;

import mx.talroro.slider.banners.Banner;
import mx.talroro.slider.banners.BannerImage;
import mx.talroro.slider.banners.DrawableBanner;
import mx.talroro.slider.events.BannerClickListener;
import mx.talroro.slider.views.SliderImageView;

/**
 * Shows one Banner as a full-size image. The banner is taken only from the "banner" argument.
 */
public class BannerFragment extends g {

    private Banner banner;

    public static BannerFragment newInstance(Banner banner) {
        Bundle args = new Bundle();

        // This is the same key that a(Bundle) reads back, so both must stay equal.
        args.putParcelable("banner", banner);

        BannerFragment fragment = new BannerFragment();
        fragment.g(args);
        return fragment;
    }

    @Override
    public View a(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        if (banner == null) {
            // Fails at once when no banner was read from the arguments, instead of showing an
            // empty view.
            throw new RuntimeException("banner cannot be null");
        }

        SliderImageView sliderImageView = new SliderImageView(k());
        sliderImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sliderImageView.setAdjustViewBounds(true);

        i_2<Drawable> request;
        if (banner instanceof DrawableBanner) {
            DrawableBanner drawableBanner = (DrawableBanner) banner;

            e options = new e();
            request = c_2.b(k())
                    .b(options)
                    .a(drawableBanner.getImageRes());
            request.a(sliderImageView);
        } else {
            // Any Banner that is not a DrawableBanner must be a BannerImage. Another subtype
            // throws ClassCastException here.
            BannerImage bannerImage = (BannerImage) banner;

            e options;
            if (bannerImage.getPlaceHolder() == null && bannerImage.getErrorDrawable() == null) {
                options = new e();
                request = c_2.a(m())
                        .b(options)
                        .a(bannerImage.getUrl());
                request.a(sliderImageView);
            } else if (bannerImage.getErrorDrawable() != null && bannerImage.getPlaceHolder() != null) {
                options = new e();
                request = c_2.a(m())
                        .b(options)
                        .a(bannerImage.getUrl());
                request.a(sliderImageView);
            } else if (bannerImage.getPlaceHolder() != null) {
                options = new e();
                request = c_2.a(m())
                        .b(options)
                        .a(bannerImage.getUrl());
                request.a(sliderImageView);
            } else if (bannerImage.getErrorDrawable() != null) {
                options = new e();
                request = c_2.a(m())
                        .b(options)
                        .a(bannerImage.getUrl());
                request.a(sliderImageView);
            }
        }
        // The banner's own touch listener is passed through unchanged, and null leaves the view
        // without one.
        sliderImageView.setOnTouchListener(banner.getOnTouchListener());

        sliderImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time. With no listener the click does nothing; otherwise the
                // banner's position is reported.
                BannerClickListener bannerClickListener = banner.getOnBannerClickListener();
                if (bannerClickListener != null) {
                    bannerClickListener.onClick(banner.getPosition());
                }
            }
        });
        return sliderImageView;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        banner = i().getParcelable("banner");
    }
}
