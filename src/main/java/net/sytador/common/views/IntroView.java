/*
 * Full-screen intro layout with a version label and an image loaded from a URL through Glide. The
 * root background turns black once the image is ready.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import net.sytador.common.R;

public class IntroView extends ConstraintLayout {
    private ConstraintLayout rootLayout;
    private TextView versionText;
    private ImageView introImage;

    public IntroView(Context context) {
        super(context);
        init();
    }

    public IntroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IntroView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The view references below are null-checked before use in the setters.
        LayoutInflater.from(getContext()).inflate(R.layout.intro_view, this, true);
        rootLayout = findViewById(R.id.intro_root_layout);
        versionText = findViewById(R.id.intro_version_text);
        introImage = findViewById(R.id.intro_image);
    }

    public void setVersionText(String version) {
        if (versionText != null) {
            versionText.setText(version);
        }
    }

    /**
     * Skips the disk cache, so a changed image at the same URL is not served from a saved copy on
     * disk.
     */
    public void setIntroImage(String imageUrl) {
        if (introImage != null) {
            Glide.with(this)
                    .load(Uri.parse(imageUrl))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide; the background
                            // keeps its layout colour.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide still place the drawable into introImage
                            // after the background change.
                            rootLayout.setBackgroundColor(Color.BLACK);
                            return false;
                        }
                    })
                    .into(introImage);
        }
    }
}
