/*
 * Displays a PromptViewModel and reports positive or neutral actions through Listener; hide
 * dismisses the prompt.
 */
package uk.co.quarator.smpan.fallback;

interface PromptView {
    void show(PromptViewModel promptViewModel, Listener listener);

    void hide();

    interface Listener {
        void positiveActionPerformed();

        void neutralActionPerformed();
    }
}
