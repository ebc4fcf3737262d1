/*
 * Restyles the stock media route controller dialog after the superclass has built it. onCreate
 * lets the superclass inflate its layout, then finds the library's views by resource name and
 * adjusts the title bar, the playback and volume controls, and the button panel, in that order.
 * Colors, sizes, the button style and the font all come from app resources looked up by name. Most
 * view lookups are null-checked and skipped when the view is absent.
 */
package co.pelberix.axischromecast.plugin.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v7.app.MediaRouteControllerDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.ButtonBarLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Silences the lint check for restricted support-library APIs such as ButtonBarLayout.
 */
@SuppressWarnings("RestrictedApi")
class MassiveMediaRouteControllerDialog extends MediaRouteControllerDialog
{
    /**
     * Package-private entry point used by the fragment; theme 0 is passed on to the superclass.
     */
    MassiveMediaRouteControllerDialog(Context context)
    {
        this(context, 0);
    }

    private MassiveMediaRouteControllerDialog(Context context, int theme)
    {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        View view;

        // The alpha byte of 0xffffff is zero, so the main control area becomes fully transparent
        // rather than white.
        if ((view = findViewById(getResources().getIdentifier("mr_media_main_control", "id", getPackageName()))) != null)
        {
            view.setBackgroundColor(0xffffff);
        }

        // Runs after super.onCreate because the views being edited exist only once the superclass
        // has set its content.
        tweakTitleBar();
        tweakControls();
        tweakBottom();
    }

    private void tweakTitleBar()
    {
        // Resolved before the title bar lookup, so a missing color resource throws
        // Resources.NotFoundException even when the title bar is absent.
        int backgroundColor = getColor(getResources().getIdentifier("axis_mrcd_headerBackgroundColor", "color", getPackageName()));
        ViewGroup.LayoutParams params;

        View titleBar = findViewById(getResources().getIdentifier("mr_title_bar", "id", getPackageName()));
        if (titleBar != null)
        {
            titleBar.setBackgroundColor(backgroundColor);
            params = titleBar.getLayoutParams();
            // getDimension returns density-scaled pixels as a float, and the cast truncates; for
            // example, 48.75 becomes 48.
            params.height = (int) getDimension(getResources().getIdentifier("axis_mrcd_header_height", "dimen", getPackageName()));
            titleBar.setLayoutParams(params);
        }

        TextView title = (TextView) findViewById(getResources().getIdentifier("mr_name", "id", getPackageName()));
        if (title != null)
        {
            title.setTypeface(getCustomTypeFace());
        }
    }

    private void tweakControls()
    {
        // Each view is looked up by its library id name, may be null, and is edited only if found.
        RelativeLayout playbackControl = (RelativeLayout) findViewById(getResources().getIdentifier("mr_playback_control", "id", getPackageName()));
        LinearLayout titleContainer = (LinearLayout) findViewById(getResources().getIdentifier("mr_control_title_container", "id", getPackageName()));
        TextView title = (TextView) findViewById(getResources().getIdentifier("mr_control_title", "id", getPackageName()));
        TextView subtitle = (TextView) findViewById(getResources().getIdentifier("mr_control_subtitle", "id", getPackageName()));
        View volumeControl = findViewById(getResources().getIdentifier("mr_volume_control", "id", getPackageName()));

        if (playbackControl != null)
        {
            // Only the horizontal padding is replaced; the existing top and bottom values are read
            // first and reapplied.
            int top = playbackControl.getPaddingTop();
            int bottom = playbackControl.getPaddingBottom();
            int horizontalmargin = (int) getDimension(getResources().getIdentifier("padding_playback_control_horizontal", "dimen", getPackageName()));
            playbackControl.setPadding(horizontalmargin, top, horizontalmargin, bottom);
        }

        if (titleContainer != null)
        {
            ViewGroup.LayoutParams params = titleContainer.getLayoutParams();
            // Full width lets the centred title and subtitle text centre across the whole control
            // rather than only across their own width.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // Center Text
        if (title != null)
        {
            ViewGroup.LayoutParams params = title.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setTypeface(Typeface.SANS_SERIF);
        }

        if (subtitle != null)
        {
            ViewGroup.LayoutParams params = subtitle.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            subtitle.setGravity(Gravity.CENTER_HORIZONTAL);
            subtitle.setTypeface(Typeface.SANS_SERIF);
        }

        // Correct Volume control padding.
        if (volumeControl != null)
        {
            // Top and bottom come from app dimens, while left and right keep the existing padding.
            int top = (int) getDimension(getResources().getIdentifier("axis_mrcd_mr_volume_control_top", "dimen", getPackageName()));
            int left = volumeControl.getPaddingLeft();
            int right = volumeControl.getPaddingRight();
            int bottom = (int) getDimension(getResources().getIdentifier("axis_mrcd_mr_volume_control_bottom", "dimen", getPackageName()));
            volumeControl.setPadding(left, top, right, bottom);
        }
    }

    private void tweakBottom()
    {
        // When the panel is present, its fourth child must be an AppCompatButton. That button gets
        // a style and font looked up by name and is stretched to fill the panel height taken from
        // an app dimen.
        ButtonBarLayout bbl = (ButtonBarLayout) findViewById(getResources().getIdentifier("buttonPanel", "id", getPackageName()));
        if (bbl != null)
        {
            // remove unwanted padding.
            bbl.setPadding(0, 0, 0, 0);

            // set the panel height.
            ViewGroup.LayoutParams params = bbl.getLayoutParams();
            params.height = (int) getDimension(getResources().getIdentifier("axis_mrcd_button_panel_height", "dimen", getPackageName()));

            // apply the new height
            bbl.setLayoutParams(params);

            // Get the button at index 3 of the panel.
            AppCompatButton button = (AppCompatButton) bbl.getChildAt(3);

            // Apply style to button.
            button.setTextAppearance(getContext(), getResources().getIdentifier("Theme_My5_ButtonBarLayout_Button", "style", getPackageName()));

            // apply the custom font to the button.
            button.setTypeface(getCustomTypeFace());

            // stretch the button to fill the panel.
            params = button.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            button.setLayoutParams(params);
        }

        // A 1-pixel divider, white at alpha 0xcc (about 80% opaque), is built every time but added
        // only when the dialog area is found.
        View divider = new View(getContext());
        divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        divider.setBackgroundColor(0xccffffff);

        LinearLayout dialogArea = (LinearLayout) findViewById(getResources().getIdentifier("mr_dialog_area", "id", getPackageName()));
        if (dialogArea != null)
        {
            // Inserted at child index 3, which shifts the existing fourth child and later ones
            // down by one; the area needs at least three children or addView throws
            // IndexOutOfBoundsException.
            dialogArea.addView(divider, 3);
        }
    }

    /**
     * Loads the font from the asset path stored in the app's "cast_font" string. A new Typeface is
     * created on each call, once for the title and once for the button.
     */
    private Typeface getCustomTypeFace()
    {
        AssetManager assets = getContext().getAssets();
        int resId = getResources().getIdentifier("cast_font", "string", getPackageName());
        return Typeface.createFromAsset(assets, getContext().getString(resId));
    }

    @ColorInt
    private int getColor(@ColorRes int id) throws Resources.NotFoundException
    {
        // Uses the theme-less Resources.getColor; a zero or unknown id throws
        // Resources.NotFoundException.
        return getResources().getColor(id);
    }

    private float getDimension(@DimenRes int id) {
        return getResources().getDimension(id);
    }

    /**
     * Both resolve through the dialog context, so every getIdentifier lookup searches the host
     * app's package.
     */
    String getPackageName() {
        return getContext().getPackageName();
    }

    Resources getResources() {
        return getContext().getResources();
    }
}
