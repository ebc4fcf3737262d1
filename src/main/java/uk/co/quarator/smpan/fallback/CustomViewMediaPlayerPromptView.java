/*
 * Prompt view, inflated from a layout, that starts hidden and is shown or hidden by posting to the
 * main looper, so show and hide can be called from any thread. show fills the title, the message
 * and two buttons from the PromptViewModel, and wires the buttons to the listener before making
 * the view visible. Posted tasks run in order on the main thread, so a hide posted after a show
 * leaves the view hidden.
 */
package uk.co.quarator.smpan.fallback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import uk.co.quarator.avp_droid.R;

final class CustomViewMediaPlayerPromptView extends LinearLayout implements PromptView {

    public CustomViewMediaPlayerPromptView(Context context) {
        super(context);
        // With attachToRoot set to true, the inflated children are placed inside this
        // LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.media_playout_prompt, this, true);
        // Starts GONE, so it takes no space and receives no touches until show runs.
        setVisibility(GONE);

        //Do not allow clicks to fall through to anything below us.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public void show(final PromptViewModel promptViewModel, final Listener promptViewListener) {
        // Each call makes a new Handler, but all post to the same main queue, so their order is
        // kept.
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            public void run() {
                // Lookups and text changes happen inside the runnable, on the main thread, where
                // view changes must be made.
                TextView title = (TextView) findViewById(R.id.title);
                title.setText(promptViewModel.title);

                TextView message = (TextView) findViewById(R.id.message);
                message.setText(promptViewModel.message);

                Button neutral = (Button) findViewById(R.id.neutral);
                neutral.setText(promptViewModel.deferActionText);
                // Each show replaces the button listeners, so clicks reach only the most recent
                // listener.
                neutral.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        promptViewListener.neutralActionPerformed();
                    }
                });

                Button positive = (Button) findViewById(R.id.positive);
                positive.setText(promptViewModel.positiveActionText);
                positive.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        promptViewListener.positiveActionPerformed();
                    }
                });

                // Visibility is set last, after the texts and listeners, so the prompt is never
                // shown half filled.
                setVisibility(VISIBLE);
            }
        });

    }

    public void hide() {

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        });
    }
}
