/*
 * Enumerates reporting destinations, each pairing a site ID string with a default producer ID read
 * from the Producer enum when this enum initialises. Apart from DEFAULT, every live constant has a
 * matching constant ending in _TEST with its own site ID. isTestOrDefaultSite relies on that
 * naming to classify a raw site ID, scanning constants in declaration order.
 */
package uk.co.quarator.echo.enumerations;

/**
 * Represents an Enum of all supported destinations,
 * each with its site ID and default producer ID.
 */
public enum Destination {

	/**
	 * DEFAULT counts as a test-or-default site in isTestOrDefaultSite even though its name lacks
	 * TEST.
	 */
	DEFAULT("596068", Producer.BBC.getId()),
	ACCOUNT("598250", Producer.ACCOUNT.getId()),
	ACCOUNT_TEST("598252", Producer.ACCOUNT.getId()),
	AUDIENCE_PORTAL("602136", Producer.AUDIENCE_SERVICES.getId()),
	AUDIENCE_PORTAL_TEST("602137", Producer.AUDIENCE_SERVICES.getId()),
	AUDIENCES_SERVICES_PS("602167", Producer.AUDIENCE_SERVICES.getId()),
	AUDIENCES_SERVICES_PS_TEST("602168", Producer.AUDIENCE_SERVICES.getId()),
	BBC_SHOP("598253", Producer.BBC_SHOP.getId()),
	BBC_SHOP_TEST("598254", Producer.BBC_SHOP.getId()),
	BBC_SYNDICATION("601718", Producer.BBC.getId()),
	BBC_SYNDICATION_TEST("601719", Producer.BBC.getId()),
	BBC_THREE("598255", Producer.BBC_THREE.getId()),
	BBC_THREE_TEST("598256", Producer.BBC_THREE.getId()),
	BITESIZE("598257", Producer.BITESIZE.getId()),
	BITESIZE_TEST("598258", Producer.BITESIZE.getId()),
	WELSAVO("598259", Producer.WELSAVO.getId()),
	WELSAVO_TEST("598260", Producer.WELSAVO.getId()),
	CBBC("598261", Producer.CBBC.getId()),
	CBBC_TEST("598262", Producer.CBBC.getId()),
	CBEEBIES("598263", Producer.CBEEBIES.getId()),
	CBEEBIES_TEST("598264", Producer.CBEEBIES.getId()),
	FEATURE_SITES_GNL("598265", Producer.GNL_HOMEPAGE.getId()),
	FEATURE_SITES_GNL_TEST("598266", Producer.GNL_HOMEPAGE.getId()),
	FOOD("598267", Producer.BBC_FOOD.getId()),
	FOOD_TEST("598268", Producer.BBC_FOOD.getId()),
	GAMES_PS("599452", Producer.BBC.getId()),
	GAMES_PS_TEST("599454", Producer.BBC.getId()),
	GATEWAY("598269", Producer.GATEWAY.getId()),
	GATEWAY_TEST("598270", Producer.GATEWAY.getId()),
	HOMEPAGE_GNL("598271", Producer.GNL_HOMEPAGE.getId()),
	HOMEPAGE_GNL_TEST("598272", Producer.GNL_HOMEPAGE.getId()),
	HOMEPAGE_PS("598273", Producer.PS_HOMEPAGE.getId()),
	HOMEPAGE_PS_TEST("598274", Producer.PS_HOMEPAGE.getId()),
	IDEAS("598275", Producer.BBC.getId()),
	IDEAS_TEST("598276", Producer.BBC.getId()),
	IPLAYER("598277", Producer.IPLAYER.getId()),
	IPLAYER_TEST("598278", Producer.IPLAYER.getId()),
	MEDIA_ACTION("598279", Producer.MEDIA_ACTION.getId()),
	MEDIA_ACTION_TEST("598280", Producer.MEDIA_ACTION.getId()),
	MONITORING("598281", Producer.MONITORING.getId()),
	MONITORING_TEST("598282", Producer.MONITORING.getId()),
	MUSIC("598283", Producer.BBC_MUSIC.getId()),
	MUSIC_TEST("598284", Producer.BBC_MUSIC.getId()),
	/**
	 * The news sites and their test constants all share Producer.NEWS, so a producer ID alone does
	 * not identify a destination.
	 */
	NEWS_PS("598285", Producer.NEWS.getId()),
	NEWS_PS_TEST("598286", Producer.NEWS.getId()),
	NEWS_GNL("598287", Producer.NEWS.getId()),
	NEWS_GNL_TEST("598288", Producer.NEWS.getId()),
	NEWS_LANGUAGES_GNL("598289", Producer.NEWS.getId()),
	NEWS_LANGUAGES_GNL_TEST("598290", Producer.NEWS.getId()),
	NEWS_LANGUAGES_PS("598291", Producer.NEWS.getId()),
	NEWS_LANGUAGES_PS_TEST("598292", Producer.NEWS.getId()),
	NEWSROUND("598293", Producer.NEWSROUND.getId()),
	NEWSROUND_TEST("598294", Producer.NEWSROUND.getId()),
	OTHER("598295", Producer.OTHER.getId()),
	OTHER_TEST("598297", Producer.OTHER.getId()),
	/**
	 * OWN_IT reports under the CBBC producer rather than one of its own.
	 */
	OWN_IT("598298", Producer.CBBC.getId()),
	OWN_IT_TEST("598299", Producer.CBBC.getId()),
	PROGRAMMES_PS("598300", Producer.PROGRAMMES.getId()),
	PROGRAMMES_PS_TEST("598301", Producer.PROGRAMMES.getId()),
	RED_BUTTON_PS("601192", Producer.BBC.getId()),
	RED_BUTTON_PS_TEST("601193", Producer.BBC.getId()),
	SEARCH_GNL("598302", Producer.SEARCH.getId()),
	SEARCH_GNL_TEST("598303", Producer.SEARCH.getId()),
	SEARCH_PS("598304", Producer.SEARCH.getId()),
	SEARCH_PS_TEST("598305", Producer.SEARCH.getId()),
	SOUNDS("598306", Producer.SOUNDS.getId()),
	SOUNDS_TEST("598307", Producer.SOUNDS.getId()),
	SPORT_GNL("598308", Producer.SPORT.getId()),
	SPORT_GNL_TEST("598309", Producer.SPORT.getId()),
	SPORT_PS("598310", Producer.SPORT.getId()),
	SPORT_PS_TEST("598311", Producer.SPORT.getId()),
	STORYWORKS_GNL("598312", Producer.GNL_STORYWORKS.getId()),
	STORYWORKS_GNL_TEST("598313", Producer.GNL_STORYWORKS.getId()),
	SYNDICATION_PARTNERS_GNL("598314", Producer.WS_PARTNERS_B2B.getId()),
	SYNDICATION_PARTNERS_GNL_TEST("598315", Producer.WS_PARTNERS_B2B.getId()),
	TASTER("598316", Producer.TASTER.getId()),
	TASTER_TEST("598317", Producer.TASTER.getId()),
	TEACH("598318", Producer.BBC.getId()),
	TEACH_TEST("598320", Producer.BBC.getId()),
	VOICE("598326", Producer.VOICE.getId()),
	VOICE_TEST("598328", Producer.VOICE.getId()),
	WEATHER_GNL("598330", Producer.WEATHER.getId()),
	WEATHER_GNL_TEST("598332", Producer.WEATHER.getId()),
	WEATHER_PS("598338", Producer.WEATHER.getId()),
	WEATHER_PS_TEST("598339", Producer.WEATHER.getId()),
	WS_LEARNING_ENGLISH("598340", Producer.WS_LEARNING_ENGLISH.getId()),
	WS_LEARNING_ENGLISH_TEST("598341", Producer.WS_LEARNING_ENGLISH.getId()),
	WS_NEWS_LANGUAGES("598342", Producer.BBC_WORLD_NEWS.getId()),
	WS_NEWS_LANGUAGES_TEST("598343", Producer.BBC_WORLD_NEWS.getId()),
	WS_PROGRAMMES("598344", Producer.PROGRAMMES.getId()),
	WS_PROGRAMMES_TEST("598345", Producer.PROGRAMMES.getId()),
	WS_SYNDICATION_PARTNERS("598346", Producer.WS_PARTNERS_B2B.getId()),
	WS_SYNDICATION_PARTNERS_TEST("598347", Producer.WS_PARTNERS_B2B.getId()),
	WS_PARTNERS_B2B("598820", Producer.WS_PARTNERS_B2B.getId()),
	WS_PARTNERS_B2B_TEST("598823", Producer.WS_PARTNERS_B2B.getId());

	/**
	 * Site ID kept as a string; isTestOrDefaultSite compares it to caller input ignoring case.
	 */
	private final String ID;
	/**
	 * Resolved through Producer.getId() when the constant is created, so it is fixed per
	 * destination.
	 */
	private final int defaultProducerId;

	private Destination(String id, int defaultProducerId) {
		ID = id;
		this.defaultProducerId = defaultProducerId;
	}

	public String getId() {
		return ID;
	}

	public int getDefaultProducerId() {
		return defaultProducerId;
	}

	/**
	 * Returns a result for the first constant whose site ID matches: true when its name contains
	 * TEST or it is DEFAULT. Traced: "598278" finds IPLAYER_TEST and gives true, "598277" finds
	 * IPLAYER and gives false, and "596068" finds DEFAULT and gives true. An ID matching nothing,
	 * including null, throws IllegalArgumentException instead of returning false, so callers must
	 * pass a known site ID.
	 */
	public static boolean isTestOrDefaultSite(String siteId){
		for(Destination destination: Destination.values()){
    		if (destination.getId().equalsIgnoreCase(siteId)){
    			return destination.name().contains("TEST") || destination == DEFAULT;
			}
		}
		throw new IllegalArgumentException("No Destination with site ID " + siteId + " found");
	}
}
