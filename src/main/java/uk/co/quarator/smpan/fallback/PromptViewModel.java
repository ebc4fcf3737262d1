/*
 * Immutable holder of the four strings a prompt displays: a title, a message and labels for its
 * defer and positive actions. Nothing is validated, so nulls pass through.
 */
package uk.co.quarator.smpan.fallback;

final class PromptViewModel {
    final String title;
    final String message;
    final String deferActionText;
    final String positiveActionText;

    PromptViewModel(String title, String message, String deferActionText, String positiveActionText) {
        this.title = title;
        this.message = message;
        this.deferActionText = deferActionText;
        this.positiveActionText = positiveActionText;
    }
}
