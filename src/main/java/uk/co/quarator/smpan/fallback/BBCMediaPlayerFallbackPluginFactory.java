/*
 * Builds the playout window plugin that reacts to unplayable content. initialisePlugin first
 * creates the prompt view and adds it to the top view layer. It then fills a Model with
 * collaborators drawn from the initialisation context and hands both, plus the fallback action, to
 * a MediaPlayerPromptPresenter. The fallback action and the stats provider are fixed when the
 * factory is created and are shared by every plugin it initialises. The view, market place,
 * detection helper, stats adapter and prompt text are created anew on each call. Of the two static
 * creators, one uses the default launcher and the other takes a caller-supplied action.
 */
package uk.co.quarator.smpan.fallback;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import uk.co.quarator.avp_droid.R;
import uk.co.quarator.smpan.SMPCommandable;
import uk.co.quarator.smpan.SMPObservable;
import uk.co.quarator.smpan.stats.ui.UserInteractionStatisticsProvider;
import uk.co.quarator.smpan.ui.playoutwindow.PlayoutWindow;
import uk.co.quarator.smpan.ui.playoutwindow.PluginInitialisationContext;

public final class BBCMediaPlayerFallbackPluginFactory implements PlayoutWindow.PluginFactory {

    private final NoPlayableContentFallbackAction action;
    private final UserInteractionStatisticsProvider userInteractionStatisticsProvider;

    /**
     * Private, so instances come only from the two static creators below.
     */
    private BBCMediaPlayerFallbackPluginFactory(NoPlayableContentFallbackAction fallbackAction,
                                                UserInteractionStatisticsProvider userInteractionStatisticsProvider) {
        this.action = fallbackAction;
        this.userInteractionStatisticsProvider = userInteractionStatisticsProvider;
    }

    public static BBCMediaPlayerFallbackPluginFactory createPluginFactory(Context context,
                                                                          UserInteractionStatisticsProvider userInteractionStatisticsProvider) {
        // The default action launches the external player using the given context.
        return new BBCMediaPlayerFallbackPluginFactory(
                new AndroidBBCMediaPlayerLauncher(context),
                userInteractionStatisticsProvider);
    }

    public static BBCMediaPlayerFallbackPluginFactory createPluginFactoryWithCustomLaunchAction(
            NoPlayableContentFallbackAction fallbackAction, UserInteractionStatisticsProvider userInteractionStatisticsProvider) {
        return new BBCMediaPlayerFallbackPluginFactory(fallbackAction, userInteractionStatisticsProvider);
    }

    @Override
    public PlayoutWindow.Plugin initialisePlugin(PluginInitialisationContext pluginInitialisationContext) {
        // Adds the view to the window right away; it stays GONE until the presenter shows it.
        CustomViewMediaPlayerPromptView promptView = createAndPrepareView(pluginInitialisationContext);
        // build fills the Model's fields and returns the same object, so its getters can be read
        // immediately.
        Model model = new Model().build(pluginInitialisationContext);
        return buildPresenter(promptView, model);
    }

    private CustomViewMediaPlayerPromptView createAndPrepareView(PluginInitialisationContext pluginInitialisationContext) {
        // Inflates with the top layer's own context, the same one Model.build uses for strings and
        // system services.
        CustomViewMediaPlayerPromptView promptView = new CustomViewMediaPlayerPromptView(getActivityContext(pluginInitialisationContext));
        // Appended as the last child of the top layer, so it draws above that layer's other
        // children.
        getActivityRoot(pluginInitialisationContext).addView(promptView);
        return promptView;
    }

    @NonNull
    private MediaPlayerPromptPresenter buildPresenter(CustomViewMediaPlayerPromptView promptView, Model model) {
        PromptViewModel promptViewModel = model.getPromptViewModel();
        MarketPlace marketPlace = model.getMarketPlace();
        MediaPlayerDetectionHelper mediaPlayerDetectionHelper = model.getMediaPlayerDetectionHelper();
        SMPCommandable smpCommandable = model.getSmpCommandable();
        SMPObservable smpObservable = model.getSmpObservable();
        MediaPlayerPromptStats stats = model.getStats();
        // Every presenter from this factory receives the same action instance.
        return new MediaPlayerPromptPresenter(promptView, promptViewModel, marketPlace, mediaPlayerDetectionHelper, smpCommandable, smpObservable, action, stats);
    }

    private Context getActivityContext(PluginInitialisationContext pluginInitialisationContext) {
        return getActivityRoot(pluginInitialisationContext).getContext();
    }

    private ViewGroup getActivityRoot(PluginInitialisationContext pluginInitialisationContext) {
        // View creation and the Model both resolve their context from this top layer.
        return pluginInitialisationContext.getViewLayers().top();
    }

    /**
     * A non-static inner class, because build reads the factory's stats provider and
     * getActivityContext.
     */
    private class Model {
        private MarketPlace marketPlace;
        private MediaPlayerDetectionHelper mediaPlayerDetectionHelper;
        private MediaPlayerPromptStats stats;
        private SMPCommandable smpCommandable;
        private SMPObservable smpObservable;
        private PromptViewModel promptViewModel;

        public MarketPlace getMarketPlace() {
            return marketPlace;
        }

        public MediaPlayerDetectionHelper getMediaPlayerDetectionHelper() {
            return mediaPlayerDetectionHelper;
        }

        public MediaPlayerPromptStats getStats() {
            return stats;
        }

        public SMPCommandable getSmpCommandable() {
            return smpCommandable;
        }

        public SMPObservable getSmpObservable() {
            return smpObservable;
        }

        public PromptViewModel getPromptViewModel() {
            return promptViewModel;
        }

        /**
         * Must be called before any getter; until then every field is null.
         */
        public Model build(PluginInitialisationContext pluginInitialisationContext) {
            Context context = getActivityContext(pluginInitialisationContext);
            marketPlace = new AndroidMarketPlace(context);
            mediaPlayerDetectionHelper = new AndroidMediaPlayerDetectionHelper(context);
            // Each plugin gets a new adapter wrapping the factory's shared statistics provider.
            stats = new MediaPlayerUserInteractionStatsAdapter(userInteractionStatisticsProvider);
            smpCommandable = pluginInitialisationContext.getSmpCommandable();
            smpObservable = pluginInitialisationContext.getSmpObservable();
            promptViewModel = createPromptViewModel(context);
            return this;
        }

        /**
         * The prompt strings are read from resources through the activity context, so they follow
         * that context's configuration.
         */
        private PromptViewModel createPromptViewModel(Context context) {
            String title = context.getString(R.string.fallback_prompt_title);
            String message = context.getString(R.string.fallback_prompt_message);
            String deferActionText = context.getString(R.string.fallback_prompt_defer_action);
            String positiveActionText = context.getString(R.string.fallback_prompt_positive_action);
            return new PromptViewModel(title, message, deferActionText, positiveActionText);
        }
    }
}
