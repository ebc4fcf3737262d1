/*
 * A compound control that inflates two child buttons, one that turns subtitles on and one that
 * turns them off, and shows only one of them at a time. showTurnSubtitlesOnButton and
 * showTurnSubtitlesOffButton swap which child is visible and set the matching content description
 * on the container. showSubtitlesButton and hideSubtitlesButton toggle the whole control, which
 * starts hidden. Clicks on each child are forwarded to a ButtonEvent callback supplied after
 * construction.
 */
package uk.co.quarator.smpan.ui.transportcontrols;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import uk.co.quarator.avp_droid.R;
import uk.co.quarator.smpan.ui.ButtonEvent;
import uk.co.quarator.smpan.ui.subtitle.SubtitleControlsScene;

/**
 * A subtitle button which has two states, a turn subtitles on button and a
 * turn subtitle off button. When the accessibility (TalkBack) is on, it displays a different
 * content description on each state.
 * <pre>
 * The content description can be customised:
 * <uk.co.quarator.smpan.ui.transportcontrols.SubtitlesButton
 *              smp_subtitles_enabled_accessibility_description="Subtitles on button"
 *              smp_subtitles_disabled_accessibility_description="Subtitles off button">
 * </uk.co.quarator.smpan.ui.transportcontrols.SubtitlesButton>
 * </pre>
 */
public final class SubtitlesButton extends FrameLayout implements SubtitleControlsScene {

    private View turnSubtitlesOnButton;
    private View turnSubtitlesOffButton;
    /**
     * These defaults apply only when no AttributeSet is given. With attributes, initView
     * overwrites both with the styled values, and TypedArray.getString yields null for an
     * attribute the layout leaves out.
     */
    private String enabledContentDescription = "Subtitles off button";
    private String disabledContentDescription = "Subtitles on button";

    public SubtitlesButton(Context context) {
        super(context);
        initView(context, null);
    }

    public SubtitlesButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SubtitlesButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SubtitlesButton);
            enabledContentDescription = attributes.getString(R.styleable.SubtitlesButton_smp_subtitles_enabled_accessibility_description);
            disabledContentDescription = attributes.getString(R.styleable.SubtitlesButton_smp_subtitles_disabled_accessibility_description);
            // Both strings have already been read out, so the TypedArray can be handed back before
            // inflation.
            attributes.recycle();
        }
        // Inflating into this view attaches the children, so the findViewById lookups below must
        // follow it.
        LayoutInflater.from(context).inflate(R.layout.subtitles_button, this);

        turnSubtitlesOnButton = findViewById(R.id.turn_subtitles_on_button);
        turnSubtitlesOffButton = findViewById(R.id.turn_subtitles_off_button);

        // the subtitle button only appears when subtitles are supported
        setVisibility(View.GONE);
    }

    /**
     * Each call replaces the previous click handler on the turn-on child; until a listener is set,
     * clicks on it trigger nothing from this class.
     */
    @Override
    public void setTurnOnSubtitlesListener(final ButtonEvent showSubtitleListener) {
        turnSubtitlesOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubtitleListener.clicked();
            }
        });
    }

    /**
     * Same pattern for the turn-off child: the last listener set is the only one called.
     */
    @Override
    public void setTurnOffSubtitlesListener(final ButtonEvent hideSubtitleListener) {
        turnSubtitlesOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSubtitleListener.clicked();
            }
        });
    }

    @Override
    public void hideSubtitlesButton() {
        setVisibility(View.GONE);
    }

    /**
     * The description goes on the container, not the visible child, so the container's text is
     * what describes the current state.
     */
    @Override
    public void showTurnSubtitlesOnButton() {
        turnSubtitlesOnButton.setVisibility(View.VISIBLE);
        turnSubtitlesOffButton.setVisibility(View.GONE);

        setContentDescription(disabledContentDescription);
    }

    @Override
    public void showSubtitlesButton() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void showTurnSubtitlesOffButton() {
        turnSubtitlesOnButton.setVisibility(View.GONE);
        turnSubtitlesOffButton.setVisibility(View.VISIBLE);

        setContentDescription(enabledContentDescription);
    }
}
