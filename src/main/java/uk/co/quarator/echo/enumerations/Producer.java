/*
 * Lists the producers that each have their own numeric id, and fixes every constant to one int
 * that getId returns. The constants are in alphabetical order but their ids are not, so ordinal()
 * does not match getId, and code that needs the producer number must call getId. The ids run from
 * 1 to 117, and each is used once.
 */
package uk.co.quarator.echo.enumerations;

/**
 * <p>Defines the subset of possible producers that merit their own specific ID.</p>
 */
@SuppressWarnings("java:S116")
public enum Producer {
    ACCOUNT(1),
    AFAAN_OROMOO(2),
    AFRIQUE(3),
    AMHARIC(4),
    ARABIC(5),
    /**
     * Sits between ARABIC (5) and AZERI (6) by name but carries 116, one of ten ids above 107
     * spread through the list.
     */
    AUDIENCE_SERVICES(116),
    AZERI(6),
    BBC(7),
    BBC_ALBA(8),
    BBC_ARTS(9),
    BBC_ASIAN_NETWORK(10),
    BBC_FOOD(11),
    BBC_FOUR(12),
    BBC_HD(13),
    BBC_MUSIC(14),
    BBC_NEWS_CHANNEL(15),
    BBC_ONE(16),
    BBC_PARLIAMENT_CHANNEL(17),
    BBC_RADIO(18),
    BBC_RADIO_1(19),
    BBC_RADIO_1XTRA(20),
    BBC_RADIO_2(21),
    BBC_RADIO_3(22),
    BBC_RADIO_4(23),
    BBC_RADIO_4_EXTRA(24),
    BBC_RADIO_5_LIVE(25),
    BBC_RADIO_6_MUSIC(26),
    BBC_SHOP(27),
    BBC_THREE(28),
    BBC_TWO(29),
    BBC_WORLD_NEWS(30),
    BENGALI(31),
    BITESIZE(32),
    BRASIL(33),
    WELSAVO(34),
    BURMESE(35),
    CBBC(36),
    CBEEBIES(37),
    CHINESE(38),
    ENGLISH_REGIONS(39),
    GAHUZA(40),
    GATEWAY(41),
    GNL_AUTOS(42),
    GNL_CAPITAL(43),
    GNL_CULTURE(44),
    GNL_EARTH(45),
    GNL_FUTURE(46),
    GNL_HOMEPAGE(47),
    GNL_STORYWORKS(48),
    GNL_TRAVEL(49),
    GUJARATI(50),
    HAUSA(51),
    HINDI(52),
    IGBO(53),
    INDONESIAN(54),
    IPLAYER(55),
    JAPANESE(56),
    KOREAN(57),
    KYRGYZ(58),
    MARATHI(59),
    MEDIA_ACTION(60),
    MONITORING(61),
    MUNDO(62),
    NEPALI(63),
    NEWS(64),
    /**
     * The regional news and sport entries pair up by region, with news taking the lower id:
     * English regions 108/109, Scotland 110/111, Wales 112/113 and Northern Ireland 114/115.
     */
    NEWS_ENGLISH_REGIONS(108),
    NEWS_NORTHERN_IRELAND(114),
    NEWS_SCOTLAND(110),
    NEWS_WALES(112),
    NEWSROUND(65),
    NORTHERN_IRELAND(66),
    OTHER(67),
    PASHTO(68),
    PERSIAN(69),
    PIDGIN(70),
    PROGRAMMES(71),
    PS_HOMEPAGE(72),
    PUNJABI(73),
    REEL(74),
    RUSSIAN(75),
    S4C(76),
    SCHOOL_RADIO(77),
    SCHOOL_REPORT(78),
    SCOTLAND(79),
    SEARCH(80),
    SERBIAN(81),
    SINHALA(82),
    SOMALI(83),
    SOUNDS(84),
    SPORT(85),
    SPORT_ENGLISH_REGIONS(109),
    SPORT_NORTHERN_IRELAND(115),
    SPORT_SCOTLAND(111),
    SPORT_WALES(113),
    SWAHILI(86),
    TAMIL(87),
    TASTER(88),
    TELUGU(89),
    THAI(90),
    TIGRINYA(91),
    TURKISH(92),
    UK_CHINA(93),
    UKRAINIAN(94),
    URDU(95),
    UZBEK(96),
    VIETNAMESE(97),
    VOICE(98),
    VOICE_FIRST_FORMATS(99),
    WALES(100),
    WEATHER(101),
    WEATHER_WATCHERS(102),
    WORLD_NEWS_PROGRAMMES(117),
    WORLD_SERVICE_ENGLISH(103),
    WORKLIFE(104),
    WS_LEARNING_ENGLISH(105),
    WS_PARTNERS_B2B(106),
    YORUBA(107);

    /**
     * Set per constant where it is declared and not taken from position, so reordering or
     * inserting constants keeps each existing id.
     */
    private final int id;

    Producer(int id) {
        this.id = id;
    }

    /**
     * <p>
     * Returns the producer ID.
     * </p>
     *
     * @return the Producer ID
     */
    public int getId() {
        return id;
    }
}
