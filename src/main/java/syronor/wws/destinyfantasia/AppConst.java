/*
 * Gathers the game's fixed codes and lookup tables as constant fields of one interface, so any
 * class that implements or names it shares the same numbers; it holds no state and no methods.
 * Most groups are plain enumerations counted up from 0, often closed by a *_MAX that gives the
 * count or an array length. Others are bit masks meant to be combined with |, and the TOUCH_ and
 * *IDX_ step codes pack a group number into the high bits with a step or sub-area below it. The
 * arrays are parallel tables tied by position to a group of constants or to another array, so an
 * entry added to one must be matched in its partners.
 */
package syronor.wws.destinyfantasia;

public interface AppConst {

    /**
     * Each touch id packs a screen group above the low four bits and a sub-area in the low four,
     * so id >> 4 gives the group and id & 15 the sub-area. For example, TOUCH_ITEM_USE is (8 << 4)
     * + 3 = 131, which is group 8, sub-area 3. TOUCH_TITLE (16) and TOUCH_NAMEINPUT (17) share
     * group 1. Sub-areas must stay below 16 or they spill into the next group.
     */
    public static final int TOUCH_TITLE = (1 << 4);
    public static final int TOUCH_NAMEINPUT = (1 << 4) + 1;
    /**
     * 1 << 5 is 32, which is simply group 2 in the same scheme (2 << 4), not a separate bit
     * layout.
     */
    public static final int TOUCH_YESNO = (1 << 5);
    public static final int TOUCH_SAVELOAD = (3 << 4);
    public static final int TOUCH_OPTION = (5 << 4);
    public static final int TOUCH_STATUS = (7 << 4);
    public static final int TOUCH_ITEM_LIST = (8 << 4);
    /**
     * Derived from TOUCH_ITEM_LIST, so these follow it if that group moves: while it is 128 they
     * are 129, 130 and 131.
     */
    public static final int TOUCH_ITEM_LIST_TAB = TOUCH_ITEM_LIST + 1;
    public static final int TOUCH_ITEM_TAB = TOUCH_ITEM_LIST + 2;
    public static final int TOUCH_ITEM_USE = TOUCH_ITEM_LIST + 3;
    public static final int TOUCH_NUMBER_ITEM = (10 << 4) + 0;
    public static final int TOUCH_NUMBER_SHOP = (10 << 4) + 1;
    public static final int TOUCH_WARP = (9 << 4);
    public static final int TOUCH_SKILL = (11 << 4);
    public static final int TOUCH_ABILITY = (13 << 4);
    public static final int TOUCH_EQUIP_SLOT = (12 << 4);
    /**
     * 12 << 4 is 192, so the slot and list ids are 192 and 193.
     */
    public static final int TOUCH_EQUIP_LIST = TOUCH_EQUIP_SLOT + 1;
    public static final int TOUCH_COLLECT_ITEM = (14 << 4) + 0;
    public static final int TOUCH_COLLECT_ENEMY = (14 << 4) + 1;
    /**
     * Sub-area 9 of group 14, so 233; it shares that group with TOUCH_COLLECT_ITEM 224 and
     * TOUCH_COLLECT_ENEMY 225.
     */
    public static final int TOUCH_CURSOR_ILLUST = (14 << 4) + 9;
    public static final int TOUCH_SELECT = (15 << 4);
    public static final int TOUCH_SELECT_YESNO = (15 << 4) + 1;
    public static final int TOUCH_SHOP = (16 << 4);
    public static final int TOUCH_MAINMENU = (6 << 4);
    /**
     * Group 4 holds three sub-areas, 64, 65 and 66.
     */
    public static final int TOUCH_HELP_HEAD = (4 << 4);
    public static final int TOUCH_HELP_TITLE = (4 << 4) + 1;
    public static final int TOUCH_HELP_CONTENT = (4 << 4) + 2;
    public static final int TOUCH_BATTLE_MENU = (17 << 4);
    public static final int TOUCH_BATTLE_SKILL = (17 << 4) + 1;
    public static final int TOUCH_BATTLE_ITEM = (17 << 4) + 2;
    public static final int TOUCH_BATTLE_TARGET = (17 << 4) + 3;
    /**
     * Groups are not declared in numeric order. 29 is the highest group here (29 << 4 = 464), and
     * groups 19 through 28 all carry DFP names.
     */
    public static final int TOUCH_NEWS = (29 << 4);
    public static final int TOUCH_DFP_BUY = (20 << 4);
    public static final int TOUCH_DFP_BUY_LIST = (20 << 4) + 1;
    public static final int TOUCH_DFP_PURCHASED = (21 << 4);
    public static final int TOUCH_DFP_EXCHANGE = (24 << 4);
    public static final int TOUCH_DFP_UPDATE = (23 << 4);
    public static final int TOUCH_DFP_CHARGE_LIST = (22 << 4);
    public static final int TOUCH_DFP_MENU = (19 << 4);
    public static final int TOUCH_PARTY = (18 << 4);
    public static final int TOUCH_DFP_DIALOG = (27 << 4);
    public static final int TOUCH_DFP_CHARGE_MENU = (28 << 4);
    public static final int TOUCH_DFP_PRESENT = (25 << 4);
    public static final int TOUCH_DFP_SAVE = (26 << 4);

    /**
     * The 28 track ids 0 to 27 match the first 28 entries of SOUND_FILE_LIST position for
     * position. For example, BGM_TITLE 0 reads "00_tittle_b" there, BGM_STARSPILIT 26 reads
     * "00_tittle" and BGM_OPENING 27 reads "70_opening".
     */
    public static final byte BGM_TITLE = 0;
    public static final byte BGM_VILLAGE = 1;
    public static final byte BGM_CITY = 2;
    public static final byte BGM_RUINTOWN = 3;
    public static final byte BGM_SHRINE = 4;
    public static final byte BGM_CASTLE = 5;
    public static final byte BGM_CHURCH = 6;
    public static final byte BGM_FIELD = 7;
    public static final byte BGM_SHIP = 8;
    public static final byte BGM_AIRCRAFT = 9;
    public static final byte BGM_FOREST = 10;
    public static final byte BGM_RELIC1 = 11;
    public static final byte BGM_RELIC2 = 12;
    public static final byte BGM_ENEGYFAC = 13;
    public static final byte BGM_LAST_DUNGEON = 14;
    public static final byte BGM_EVENT_TRAGEDY = 15;
    public static final byte BGM_EVENT_LOSEHEART = 16;
    public static final byte BGM_EVENT_SCRAMBLE = 17;
    public static final byte BGM_EVENT_AURORA = 18;
    public static final byte BGM_BATTLE_NORMAL = 19;
    public static final byte BGM_BATTLE_BOSS = 20;
    public static final byte BGM_BATTLE_SPBOSS = 21;
    public static final byte BGM_BATTLE_LASTBOSS = 22;
    public static final byte BGM_JINGLE_WIN = 23;
    public static final byte BGM_JINGLE_LOSE = 24;
    public static final byte BGM_ENDING = 25;
    public static final byte BGM_STARSPILIT = 26;
    public static final byte BGM_OPENING = 27;
    /**
     * Flag numbers restart at 0 and are independent of the track ids above, so BGM_FLAG_TITLE and
     * BGM_VILLAGE both being 1 links nothing.
     */
    public static final byte BGM_FLAG_PRELOAD = 0;
    public static final byte BGM_FLAG_TITLE = 1;
    public static final byte BGM_FLAG_BATTLE_NORMAL = 2;
    public static final byte BGM_FLAG_BATTLE_EVENT = 3;
    public static final byte BGM_FLAG_JINGLE_WIN = 4;
    public static final byte BGM_FLAG_JINGLE_LOSE = 5;

    public static final int SOUND_TRACK_MAX = 4;
    /**
     * VOLUME_MAX equals the length of each of the three volume tables below, so valid levels are 0
     * to 11, and level 12 would index past the end. Each table reads 0, 5, 10 and then rises in
     * steps of 10 to 100, so level 3 reads 20 and level 11 reads 100.
     */
    public static final int VOLUME_MAX = 12;
    /**
     * Music, effect and voice volume hold identical values in three separate arrays, so editing
     * one curve does not carry over to the others.
     */
    public static final int[] VOLUME_BGM_TBL =
        {
            0, 5, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100
        };
    public static final int[] VOLUME_SE_TBL =
        {
            0, 5, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100
        };
    public static final int[] VOLUME_VOICE_TBL =
        {
            0, 5, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100
        };

    /**
     * Effect ids count 0 to 26 on their own. In SOUND_FILE_LIST their names come after the 28
     * music names, so an effect's name sits at 28 plus its id. SE_SLASH 0 reads "B_attack002" at
     * 28, and SE_RAIN 26 reads "rain" at 54, the last entry.
     */
    public static final byte SE_SLASH = 0;
    public static final byte SE_BLOW = 1;
    public static final byte SE_CROW = 2;
    public static final byte SE_EXPLOTION = 3;
    public static final byte SE_HEAL = 4;
    public static final byte SE_POWER_UP = 5;
    public static final byte SE_ABNORMAL = 6;
    public static final byte SE_WIND = 7;
    public static final byte SE_WAVE = 8;
    public static final byte SE_EXP_PRE_1 = 9;
    public static final byte SE_EXP_PRE_2 = 10;
    public static final byte SE_EXP_PRE_3 = 11;
    public static final byte SE_SELECT = 12;
    public static final byte SE_NG = 13;
    public static final byte SE_OPEN = 14;
    public static final byte SE_SWITCH = 15;
    public static final byte SE_ITEMGET = 16;
    public static final byte SE_DISAP_BOSS = 17;
    public static final byte SE_DISAP_NORMAL = 18;
    public static final byte SE_LEVELUP = 19;
    public static final byte SE_STAIRS = 20;
    public static final byte SE_ITEMKEY = 21;
    public static final byte SE_DOOR = 22;
    public static final byte SE_AUTODOOR = 23;
    public static final byte SE_CURSOR = 24;
    public static final byte SE_CANCEL = 25;
    public static final byte SE_RAIN = 26;
    /**
     * Equals the number of music names ahead of the effect names in SOUND_FILE_LIST. If a music
     * name is added there without raising this, an effect found at SE_IDX plus its id reads the
     * name one place before its own.
     */
    public static final byte SE_IDX = 28;
    
    /**
     * MAIDX, BTIDX, MNIDX and TSIDX are the four slot numbers 0, 1, 2 and 3 below IDXMAX. TSIDX is
     * derived as BTIDX + 2 = 3, and BIDXMAX doubles IDXMAX to 8.
     */
    public static final byte IDXMAX = 4;
    public static final byte BIDXMAX = IDXMAX * 2;
    public static final byte MAIDX = 0;
    public static final byte MNIDX = 2;
    public static final byte BTIDX = 1;
    public static final byte TSIDX = BTIDX + 2;

    /**
     * Step codes are spaced so that their hex digits group related steps. The top digit picks a
     * block: 0x0xxx holds the INIT and OPENING steps, and 0x1000 to 0x1600 all carry TITLE names.
     * Lower digits number the steps within a block, and a change in the lowest digit marks a
     * sub-step. For example, MAIDX_TITLE_REVIEW_INIT 4113 (0x1011) follows MAIDX_TITLE_PREFADE
     * 4112 (0x1010).
     */
    public static final short MAIDX_INIT_FIRST = 0;
    public static final short MAIDX_INIT_CHARSET = 16;
    public static final short MAIDX_INIT_CHECK = 256;
    public static final short MAIDX_INIT_DATA = 272;
    public static final short MAIDX_INIT_LOAD = 288;
    public static final short MAIDX_OPENING_INIT = 512;
    public static final short MAIDX_OPENING_INIT_WAIT = 528;
    public static final short MAIDX_OPENING_PROC = 544;
    public static final short MAIDX_OPENING_END = 560;
    public static final short MAIDX_TITLE_INIT = 4096;
    public static final short MAIDX_TITLE_PREFADE = 4112;
    public static final short MAIDX_TITLE_REVIEW_INIT = 4113;
    public static final short MAIDX_TITLE_REVIEW = 4114;
    public static final short MAIDX_TITLE_MENU = 4128;
    public static final short MAIDX_TITLE_CLEARNEW_YN = 4144;
    public static final short MAIDX_TITLE_LOAD_LIST = 4352;
    public static final short MAIDX_TITLE_LOAD_OK = 4368;
    public static final short MAIDX_TITLE_CLEARNEW_LIST = 4384;
    public static final short MAIDX_TITLE_CLEARNEW_OK = 4400;
    public static final short MAIDX_TITLE_TOMAPMOVE = 4608;
    public static final short MAIDX_TITLE_OPTION = 4864;
    public static final short MAIDX_TITLE_HELP = 4976;
    public static final short MAIDX_TITLE_NEWS = 5120;
    public static final short MAIDX_TITLE_EXIT_YN = 5376;
    public static final short MAIDX_TITLE_EXIT_OK = 5392;
    public static final short MAIDX_TITLE_TO_OPENING = 5632;
    /**
     * 8192 is 0x2000 and starts the next block. MAPMOVE is 0x2700, TOBATTLE 0x2800 and the REVIEW
     * steps 0x2900 to 0x2940; MENU, AROUNDMAP and WORLDMAP then take 0x3000, 0x3100 and 0x3200.
     */
    public static final short MAIDX_MAIN = 8192;
    public static final short MAIDX_MAPMOVE = 9984;
    public static final short MAIDX_TOBATTLE = 10240;
    public static final short MAIDX_REVIEW = 10496;
    public static final short MAIDX_REVIEW_SAVE_LIST = 10512;
    public static final short MAIDX_REVIEW_SAVE_YN = 10528;
    public static final short MAIDX_REVIEW_SAVEING = 10544;
    public static final short MAIDX_REVIEW_SAVE_OK = 10560;
    public static final short MAIDX_MENU = 12288;
    public static final short MAIDX_AROUNDMAP = 12544;
    public static final short MAIDX_WORLDMAP = 12800;
    /**
     * BATTLE 0x4000, SHOP 0x5000, COLLECT 0x5700, NAMEINPUT 0x5800, and the CLEARSAVE chain steps
     * through 0x6000 to 0x6500 one 0x100 apart.
     */
    public static final short MAIDX_BATTLE = 16384;
    public static final short MAIDX_SHOP = 20480;
    public static final short MAIDX_COLLECT = 22272;
    public static final short MAIDX_NAMEINPUT = 22528;
    public static final short MAIDX_CLEARSAVE_LIST = 24576;
    public static final short MAIDX_CLEARSAVE_YN = 24832;
    public static final short MAIDX_CLEARSAVEING = 25088;
    public static final short MAIDX_CLEARSAVE_OK = 25344;
    public static final short MAIDX_CLEARSAVE_EXIT = 25600;
    public static final short MAIDX_CLEARSAVE_TOTT = 25856;
    /**
     * A short stops at 32767, so codes in the 0xF000 range are written as negatives: read as 16
     * unsigned bits, -4096 is 0xF000, -3840 is 0xF100 and -3584 is 0xF200. Compared as signed
     * numbers they sort below every other MAIDX code.
     */
    public static final short MAIDX_DEBUG_MENU = -4096;
    public static final short MAIDX_DEBUG_FLAG = -3840;
    public static final short MAIDX_DEBUG_GLOBAL = -3584;

    /**
     * Menu steps use the same hex layout. Names sharing a prefix share a top digit: 0x1xxx ITEM,
     * 0x2xxx SKILL, 0x3xxx EQUIP, 0x4xxx ABILITY, 0x5xxx STATUS and PARTY, 0x6xxx DFP and 0x7000
     * HELP. MNIDX_END 16 is 0x0010, the one sub-step of MNIDX_MAIN.
     */
    public static final short MNIDX_MAIN = 0;
    public static final short MNIDX_END = 16;
    public static final short MNIDX_ITEM_LIST = 4096;
    public static final short MNIDX_ITEM_USE = 4352;
    public static final short MNIDX_ITEM_TARGET = 4608;
    public static final short MNIDX_ITEM_RESULT = 4864;
    public static final short MNIDX_ITEM_WARP_LIST = 5120;
    public static final short MNIDX_ITEM_WARP_YN = 5136;
    public static final short MNIDX_ITEM_WARP_FADE = 5152;
    public static final short MNIDX_ITEM_EXIT_YN = 5168;
    public static final short MNIDX_ITEM_EXIT_FADE = 5184;
    /**
     * The item block continues by sub-menu: WARP 0x1400 to 0x1440, DUMP 0x1500 and 0x1510, BOOK
     * 0x1600 and 0x1610.
     */
    public static final short MNIDX_ITEM_DUMP_NUM = 5376;
    public static final short MNIDX_ITEM_DUMP_YN = 5392;
    public static final short MNIDX_ITEM_BOOK_ITEM = 5632;
    public static final short MNIDX_ITEM_BOOK_ENEMY = 5648;
    public static final short MNIDX_SKILL_CHAR = 8192;
    public static final short MNIDX_SKILL_LIST = 8448;
    public static final short MNIDX_SKILL_DETAIL = 8704;
    public static final short MNIDX_SKILL_TARGET = 8960;
    public static final short MNIDX_EQUIP_CHAR = 12288;
    public static final short MNIDX_EQUIP_LIST = 12544;
    public static final short MNIDX_ABILITY_CHAR = 16384;
    public static final short MNIDX_ABILITY_LIST = 16640;
    public static final short MNIDX_ABILITY_DETAIL = 16896;
    public static final short MNIDX_ABILITY_SKILL = 17152;
    public static final short MNIDX_STATUS_CHAR = 20480;
    public static final short MNIDX_STATUS_DETAIL = 20736;
    public static final short MNIDX_PARTY_FORMATION = 20992;
    /**
     * Within the DFP block, the third hex digit picks a sub-menu (BUY_LIST 0x6100, BUY_ITEM
     * 0x6110, BUY_EVENT 0x6120), and the lowest digit counts a chain of steps under it, as
     * BUY_LIST_SAVE 0x6101 through BUY_LIST_SAVE_OK 0x6105.
     */
    public static final short MNIDX_DFP_MENU = 24576;
    public static final short MNIDX_DFP_BUY_LIST = 24832;
    public static final short MNIDX_DFP_BUY_LIST_SAVE = 24833;
    public static final short MNIDX_DFP_BUY_LIST_SAVE_LIST = 24834;
    public static final short MNIDX_DFP_BUY_LIST_SAVE_YN = 24835;
    public static final short MNIDX_DFP_BUY_LIST_SAVEING = 24836;
    public static final short MNIDX_DFP_BUY_LIST_SAVE_OK = 24837;
    public static final short MNIDX_DFP_BUY_ITEM = 24848;
    public static final short MNIDX_DFP_BUY_EVENT = 24864;
    public static final short MNIDX_DFP_BUY_DUNGEON = 24880;
    public static final short MNIDX_DFP_BUY_SAVE = 24896;
    public static final short MNIDX_DFP_PURCHASED = 25088;
    public static final short MNIDX_DFP_PURCHASED_YN = 25104;
    public static final short MNIDX_DFP_PURCHASED_RUN = 25120;
    public static final short MNIDX_DFP_CONTENT_END = 25136;
    public static final short MNIDX_DFP_CONTENT_WAIT = 25152;
    public static final short MNIDX_DFP_CHARGE = 25344;
    public static final short MNIDX_DFP_CHARGE_SAVE_LIST = 25360;
    public static final short MNIDX_DFP_CHARGE_SAVE_YN = 25361;
    public static final short MNIDX_DFP_CHARGE_SAVEING = 25362;
    public static final short MNIDX_DFP_CHARGE_SAVE_OK = 25363;
    /**
     * The charge menu follows the same rule: POINTS_AND_PRICE is 0x6340 to 0x6342, CHARGE_MENU
     * 0x6350, the CHARGE_LIST chain 0x6360 to 0x6363 and the CHARGE_UPDATE chain 0x6370 to 0x6372.
     */
    public static final short MNIDX_DFP_CHARGE_POINTS_AND_PRICE_PRE = 25408;
    public static final short MNIDX_DFP_CHARGE_POINTS_AND_PRICE = 25409;
    public static final short MNIDX_DFP_CHARGE_POINTS_AND_PRICE_ERR = 25410;
    public static final short MNIDX_DFP_CHARGE_MENU = 25424;
    public static final short MNIDX_DFP_CHARGE_LIST = 25440;
    public static final short MNIDX_DFP_CHARGE_LIST_YN = 25441;
    public static final short MNIDX_DFP_CHARGE_LIST_CONNECT = 25442;
    public static final short MNIDX_DFP_CHARGE_LIST_CONNECT_RESULT = 25443;
    public static final short MNIDX_DFP_CHARGE_UPDATE = 25456;
    public static final short MNIDX_DFP_CHARGE_UPDATE_CONNECT = 25457;
    public static final short MNIDX_DFP_CHARGE_UPDATE_CONNECT_RESULT = 25458;
    public static final short MNIDX_DFP_EXCHANGE = 25600;
    public static final short MNIDX_DFP_EXCHANGE_YN = 25616;
    public static final short MNIDX_DFP_REVIEW = 25856;
    public static final short MNIDX_DFP_REVIEW_SAVE_LIST = 25872;
    public static final short MNIDX_DFP_REVIEW_SAVE_YN = 25873;
    public static final short MNIDX_DFP_REVIEW_SAVEING = 25874;
    public static final short MNIDX_DFP_REVIEW_SAVE_OK = 25875;
    public static final short MNIDX_HELP = 28672;
    /**
     * Read as 16 unsigned bits, -32512 is 0x8100, so the save, load, option and title steps form
     * an 0x8xxx block. SAVE is 0x81xx, LOAD 0x82xx, OPTION 0x8300 and TITLE 0x84xx, with
     * MNIDX_TITLE_F at 0x8440. As signed shorts these are the lowest MNIDX codes, below every
     * positive step.
     */
    public static final short MNIDX_SAVE_LIST = -32512;
    public static final short MNIDX_SAVE_YN = -32496;
    public static final short MNIDX_SAVEING = -32480;
    public static final short MNIDX_SAVE_OK = -32464;
    public static final short MNIDX_LOAD_LIST = -32256;
    public static final short MNIDX_LOAD_YN = -32240;
    public static final short MNIDX_LOADING = -32224;
    public static final short MNIDX_OPTION = -32000;
    public static final short MNIDX_TITLE_YN = -31744;
    public static final short MNIDX_TITLE_SAVE_YN = -31728;
    public static final short MNIDX_TITLE_SAVE_LIST = -31712;
    public static final short MNIDX_TITLE_SAVE_L_YN = -31711;
    public static final short MNIDX_TITLE_SAVEING = -31710;
    public static final short MNIDX_TITLE_SAVE_OK = -31709;
    public static final short MNIDX_TITLE_F = -31680;

    /**
     * Battle steps share the layout, with one block per top hex digit: 0x0000 INIT, 0x1000
     * BATTLE_FIRST, 0x2xxx TURN_FIRST, 0x3xxx PC_COMMAND, 0x4000 ENEMY_AI, 0x5xxx ORDER, 0x6xxx
     * ACTION (ACTION_END at 0x6F00) and 0x7xxx END.
     */
    public static final short BTIDX_INIT = 0;
    public static final short BTIDX_BATTLE_FIRST = 4096;
    public static final short BTIDX_TURN_FIRST_BUFF = 8192;
    public static final short BTIDX_TURN_FIRST_ENDCHECK = 8208;
    public static final short BTIDX_TURN_FIRST_CHECK = 8448;
    public static final short BTIDX_PC_COMMAND_ORDER = 12288;
    public static final short BTIDX_PC_COMMAND_MENU = 12544;
    public static final short BTIDX_PC_COMMAND_TARGET = 12800;
    public static final short BTIDX_PC_COMMAND_SKILL = 13056;
    public static final short BTIDX_PC_COMMAND_ITEM = 13312;
    public static final short BTIDX_ENEMY_AI = 16384;
    public static final short BTIDX_ORDER_SET = 20480;
    public static final short BTIDX_ORDER_SELECT = 20736;
    public static final short BTIDX_ORDER_REVIMG = 20992;
    public static final short BTIDX_ORDER_SPSKILL_START = 21248;
    public static final short BTIDX_ORDER_SPSKILL_EFFECT = 21264;
    public static final short BTIDX_ACTION_START = 24576;
    public static final short BTIDX_ACTION_SKILL_FIRST = 24832;
    public static final short BTIDX_ACTION_SKILL_MOVE = 24848;
    public static final short BTIDX_ACTION_SKILL_TARGET = 24864;
    public static final short BTIDX_ACTION_SKILL_PROC = 24880;
    public static final short BTIDX_ACTION_SKILL_NOMP = 24896;
    public static final short BTIDX_ACTION_TEXT = 25088;
    public static final short BTIDX_ACTION_END = 28416;
    public static final short BTIDX_END_WAIT = 28672;
    /**
     * Under END_WIN 0x7100, the result steps run 0x7110 GOLD, 0x7111 AP, then 0x7120 to 0x7150;
     * LOSE and ESCAPE take the next blocks, 0x7200 and 0x7300.
     */
    public static final short BTIDX_END_WIN = 28928;
    public static final short BTIDX_END_RESULT_GOLD = 28944;
    public static final short BTIDX_END_RESULT_AP = 28945;
    public static final short BTIDX_END_UP_CHECK = 28960;
    public static final short BTIDX_END_STATUS_UP = 28976;
    public static final short BTIDX_END_ABILITY_GET = 28992;
    public static final short BTIDX_END_RESULT_ITEM = 29008;
    public static final short BTIDX_END_LOSE = 29184;
    public static final short BTIDX_END_ESCAPE = 29440;
    /**
     * -32768 is Short.MIN_VALUE, 0x8000 as 16 bits. It is the only BTIDX code with the sign bit
     * set, so it is below every other code when compared as a signed number.
     */
    public static final short BTIDX_FINAL = -32768;

    public static final byte AREA_ONES = 0;
    public static final byte AREA_LINE_V = 1;
    public static final byte AREA_LINE_H = 2;
    public static final byte AREA_ALL = 3;
    public static final byte AREA_RANDOM = 4;
    public static final byte PLACE_ANYWHERE = 0;
    public static final byte PLACE_MOVE = 1;
    public static final byte PLACE_BATTLE = 2;

    public static final byte COMP_EQUAL = 0;
    public static final byte COMP_NOTEQUAL = 1;
    public static final byte COMP_OVER = 2;
    public static final byte COMP_OVEQ = 3;
    public static final byte COMP_UNDER = 4;
    public static final byte COMP_UNDEQ = 5;

    /**
     * Directions 0 to 3 carry the same values, in the same order, as ANIM_DOWN, ANIM_LEFT,
     * ANIM_RIGHT and ANIM_UP. DIR_RANDOM 4 has no such twin, since ANIM 4 is ANIM_FAINT_DOWN.
     */
    public static final byte DIR_DOWN = 0;
    public static final byte DIR_LEFT = 1;
    public static final byte DIR_RIGHT = 2;
    public static final byte DIR_UP = 3;
    public static final byte DIR_RANDOM = 4;

    public static final byte RAC_NONE = 0;
    public static final byte RAC_CHASE = 1;
    public static final byte RAC_ESCAPE = 2;

    public static final byte RO_BEFORE = 0;
    public static final byte RO_SORT = 1;
    public static final byte RO_AFTER = 2;

    public static final byte MOV_NONE = 0;
    public static final byte MOV_RANDOM = 1;
    public static final byte MOV_ROUTE = 2;
    public static final byte MOV_TRACK = 3;
    public static final byte MOV_PCINPUT = 4;

    public static final byte OLT_NONE = 0;
    public static final byte OLT_NORMAL = 1;
    public static final byte OLT_HALF = 2;
    public static final byte OLT_ADD = 3;
    public static final byte OLT_SUB = 4;

    public static final byte DISP_NONE = 0;
    public static final byte DISP_ILLUST = 1;
    public static final byte DISP_EFFECT = 2;
    public static final byte DISP_TILE = 3;

    /**
     * Both are negative, so neither can clash with a count or position of 0 or more; ALL is -1 and
     * OUTAREA -2.
     */
    public static final byte ECA_ALL = -1;
    public static final byte ECA_OUTAREA = -2;

    /**
     * A general "no value" marker. RESIST_NONE, CANCEL_NONE, BUFF_CURE_NONE, SKILL_UNIQUE_NONE,
     * SOUND_NONE and IMAGE_LOCK_NONE also use -1, and the other members of those groups start at
     * 0.
     */
    public static final int NONE = -1;

    /**
     * Declared as an int, not a byte: 255 does not fit in a signed byte, where the same bit
     * pattern reads -1.
     */
    public static final int TILE_NONE = 255;
    public static final short TILE_STOVE_IMGNO = 547;
    public static final short TILE_WATER_IMGNO = 431;

    /**
     * Runs -1 through 3 and then jumps to 7 for IMAGE_LOCK_TEMP; the values 4 to 6 have no name.
     */
    public static final int IMAGE_LOCK_NONE = -1;
    public static final int IMAGE_LOCK_ALWAYS = 0;
    public static final int IMAGE_LOCK_BATTLE = 1;
    public static final int IMAGE_LOCK_SCRIPT = 2;
    public static final int IMAGE_LOCK_MAPMOVE = 3;
    public static final int IMAGE_LOCK_TEMP = 7;

    /**
     * Each FLAG value is 1 shifted left by the matching mode number (REV 0 gives 1, SEPIA 1 gives
     * 2, GRAY 2 gives 4), so the flags can be or-ed together, and IMAGE_MOD_MAX 3 counts the
     * modes. IMAGE_MOD_NONE needs its cast because 0x80 is 128, past a byte's 127. As a byte it
     * reads -128 and occupies the top bit, clear of all three flags.
     */
    public static final byte IMAGE_MOD_REV = 0x00;
    public static final byte IMAGE_MOD_SEPIA = 0x01;
    public static final byte IMAGE_MOD_GRAY = 0x02;
    public static final byte IMAGE_MOD_FLAG_REV = 1;
    public static final byte IMAGE_MOD_FLAG_SEPIA = 2;
    public static final byte IMAGE_MOD_FLAG_GRAY = 4;
    public static final byte IMAGE_MOD_MAX = 3;
    public static final byte IMAGE_MOD_NONE = (byte) 0x80;

    public static final byte TRG_NONE = 0;
    public static final byte TRG_KEY = 1;
    public static final byte TRG_RIDE = 2;
    public static final byte TRG_DOWN = 3;
    public static final byte TRG_HIT = 4;
    public static final byte TRG_STEP = 5;
    public static final byte TRG_LOAD = 6;
    public static final byte TRG_BATTLE = 7;
    public static final byte TRG_AUTO = 8;
    public static final byte TRG_TIMER = 9;
    public static final byte TRG_END = 10;

    /**
     * Wait conditions are single bits meant to be combined with |; for example, WAIT_TALK |
     * WAIT_FADE is 0x0021. WAIT_TIME 0x0040 is listed after WAIT_DISP 0x0080 but holds the lower
     * bit.
     */
    public static final short WAIT_NONE = 0x0000;
    public static final short WAIT_TALK = 0x0001;
    public static final short WAIT_MOVE = 0x0002;
    public static final short WAIT_ANIM = 0x0004;
    public static final short WAIT_CAMERA = 0x0008;
    public static final short WAIT_EFFECT = 0x0010;
    public static final short WAIT_FADE = 0x0020;
    public static final short WAIT_DISP = 0x0080;
    public static final short WAIT_TIME = 0x0040;
    public static final short WAIT_SELECT = 0x0100;
    public static final short WAIT_YESNO = 0x0200;
    public static final short WAIT_FLASH = 0x0400;
    public static final short WAIT_STAFFROLL = 0x0800;
    public static final short WAIT_TPROC = 0x1000;
    /**
     * 0x77FF is WAIT_ALL with only the 0x0800 bit, WAIT_STAFFROLL, cleared. Both masks also hold
     * bits 0x2000 and 0x4000, which no flag here names, and both leave out 0x8000, so the short
     * stays positive.
     */
    public static final short WAIT_NORMAL = 0x77FF;
    public static final short WAIT_ALL = 0x7FFF;

    public static final byte AI_ACT_SKILL_NO = 0;
    public static final byte AI_ACT_SKILL_DIRECT = 1;
    public static final byte AI_ACT_ITEM = 2;
    public static final byte AI_ACT_DEFENCE = 3;
    public static final byte AI_ACT_TALK_R = 4;
    public static final byte AI_ACT_TALK_VAR = 5;
    public static final byte AI_ACT_TEXT_R = 6;
    public static final byte AI_ACT_TEXT_VAR = 7;
    public static final byte AI_ACT_COUNT_EQ = 8;
    public static final byte AI_ACT_COUNT_ADD = 9;
    public static final byte AI_ACT_COUNT_SUB = 10;
    public static final byte AI_ACT_VAR_EQ = 11;
    public static final byte AI_ACT_VAR_ADD = 12;
    public static final byte AI_ACT_VAR_SUB = 13;
    public static final byte AI_ACT_VAR_RND_EQ = 14;
    public static final byte AI_ACT_VAR_RND_ADD = 15;
    public static final byte AI_ACT_VAR_RND_SUB = 16;
    public static final byte AI_ACT_CALL = 17;
    public static final byte AI_ACT_GOTO = 18;

    public static final byte AI_CON_UNCONDITION = 0;
    public static final byte AI_CON_HP_OVER_P = 1;
    public static final byte AI_CON_HP_UNDER_P = 2;
    public static final byte AI_CON_HP_OVER_R = 3;
    public static final byte AI_CON_HP_UNDER_R = 4;
    public static final byte AI_CON_MP_OVER_P = 5;
    public static final byte AI_CON_MP_UNDER_P = 6;
    public static final byte AI_CON_MP_OVER_R = 7;
    public static final byte AI_CON_MP_UNDER_R = 8;
    public static final byte AI_CON_TURN_OVER = 9;
    public static final byte AI_CON_TURN_UNDER = 10;
    public static final byte AI_CON_COUNT_OVER = 11;
    public static final byte AI_CON_COUNT_UNDER = 12;
    public static final byte AI_CON_VAR_OVER = 13;
    public static final byte AI_CON_VAR_UNDER = 14;
    public static final byte AI_CON_VAR_EQ = 15;
    public static final byte AI_CON_VAR_NOT = 16;

    public static final byte AI_CON_TGT_NONE = 0;
    public static final byte AI_CON_TGT_SELF = 1;
    public static final byte AI_CON_TGT_FRIEND = 2;
    public static final byte AI_CON_TGT_ENEMY = 3;
    public static final byte AI_CON_TGT_ALL = 4;

    public static final byte AI_FLAG_RESET_COUNT = 0;
    public static final byte AI_FLAG_RESET_VAR = 1;
    /**
     * -32768 is Short.MIN_VALUE, the lowest value a short parameter can hold, 0x8000 as 16 bits.
     */
    public static final short AI_PARAM_ARG = -32768;

    /**
     * AI_TGT_ and AI_CON_TGT_ are separate numberings: AI_TGT_SELF is 2 while AI_CON_TGT_SELF is
     * 1. A value from one group does not mean the same target in the other.
     */
    public static final byte AI_TGT_NONE = 0;
    public static final byte AI_TGT_CON_TGT = 1;
    public static final byte AI_TGT_SELF = 2;
    public static final byte AI_TGT_FRIEND = 3;
    public static final byte AI_TGT_ENEMY = 4;
    public static final byte AI_TGT_ALL = 5;
    public static final byte AI_TGT_ACT_TGT = 6;

    /**
     * ATTR_Fire through ATTR_Heal (1 to 5) line up with ST_Fire through ST_Heal (10 to 14) at an
     * offset of 9; for example, ATTR_Wind is 4 and ST_Wind is 13. ELEMENT_ATTR_IDX 1 and
     * ELEMENT_ST_IDX 10 mark where those two runs start.
     */
    public static final byte ATTR_NONE = 0;
    public static final byte ATTR_Fire = 1;
    public static final byte ATTR_Water = 2;
    public static final byte ATTR_Earth = 3;
    public static final byte ATTR_Wind = 4;
    public static final byte ATTR_Heal = 5;
    public static final byte ATTR_Supply = 6;
    public static final byte ATTR_Weapon = 7;

    /**
     * ST_MAX 30 counts slots 0 to 29: base stats 0 to 9, elements 10 to 14, ailments 15 to 24 and
     * current values 25 to 29. ST_EN_MAX, ST_BF_MAX and ST_PS_MAX are all 25, so they cover slots
     * 0 to 24 and stop before ST_HPNOW. ST_EQ_IDX 2 is ST_STR, past ST_HPMAX and ST_MPMAX, and 2 +
     * ST_EQ_MAX 23 also comes to 25.
     */
    public static final byte ST_EN_IDX = 0;
    public static final byte ST_EN_MAX = 25;
    public static final byte ST_EQ_IDX = 2;
    public static final byte ST_EQ_MAX = 23;
    public static final byte ST_BF_IDX = 0;
    public static final byte ST_BF_MAX = 25;
    public static final byte ST_PS_IDX = 0;
    public static final byte ST_PS_MAX = 25;
    public static final byte ST_MAX = 30;
    public static final byte ST_SP_MAX = 100;

    /**
     * HP and MP each get two trailing slots, NOW and CUR, while SP gets one. ST_SPNOW 29 is the
     * last slot below ST_MAX, and ST_SP_MAX 100 is a separate bound, not a slot number.
     */
    public static final byte ST_HPMAX = 0;
    public static final byte ST_MPMAX = 1;
    public static final byte ST_STR = 2;
    public static final byte ST_HIT = 3;
    public static final byte ST_CRT = 4;
    public static final byte ST_MEN = 5;
    public static final byte ST_MCT = 6;
    public static final byte ST_DEF = 7;
    public static final byte ST_AGI = 8;
    public static final byte ST_SPD = 9;
    public static final byte ST_HPNOW = 25;
    public static final byte ST_HPCUR = 26;
    public static final byte ST_MPNOW = 27;
    public static final byte ST_MPCUR = 28;
    public static final byte ST_SPNOW = 29;

    public static final byte ST_Fire = 10;
    public static final byte ST_Water = 11;
    public static final byte ST_Earth = 12;
    public static final byte ST_Wind = 13;
    public static final byte ST_Heal = 14;
    public static final byte ST_Poison = 15;
    public static final byte ST_Palsy = 16;
    public static final byte ST_Blind = 17;
    /**
     * ST_Sleep is 18 and ST_Confuse is 19, although they are listed in the other order. The
     * ailment slots run from 15 (Poison) to 24 (Death) without gaps.
     */
    public static final byte ST_Confuse = 19;
    public static final byte ST_Sleep = 18;
    public static final byte ST_Seal = 20;
    public static final byte ST_Petrify = 21;
    public static final byte ST_Stan = 22;
    public static final byte ST_Abnormal = 23;
    public static final byte ST_Death = 24;

    /**
     * There are four rate kinds, 0 to 3, counted by ST_RATE_TYPE_MAX 4. ST_RATE_MAX 10 is a
     * separate bound, not the kind count.
     */
    public static final byte ST_RATE_UP = 0;
    public static final byte ST_RATE_BASE = 1;
    public static final byte ST_RATE_ADD = 2;
    public static final byte ST_RATE_LIMIT = 3;
    public static final byte ST_RATE_MAX = 10;
    public static final byte ST_RATE_TYPE_MAX = 4;

    /**
     * Eleven slots, counted by BT_ST_DYNAMIC_MAX. From 2 to 9 they come in pairs, with the
     * physical form on the even number and the mental form on the odd one: ATTACK 2/3, CRITICAL
     * 4/5, DAMAGE 6/7 and DEFENCE 8/9.
     */
    public static final byte BT_ST_DYNAMIC_USE_HP = 0;
    public static final byte BT_ST_DYNAMIC_USE_MP = 1;
    public static final byte BT_ST_DYNAMIC_ATTACK_PHYSICAL = 2;
    public static final byte BT_ST_DYNAMIC_ATTACK_MENTAL = 3;
    public static final byte BT_ST_DYNAMIC_CRITICAL_PHYSICAL = 4;
    public static final byte BT_ST_DYNAMIC_CRITICAL_MENTAL = 5;
    public static final byte BT_ST_DYNAMIC_DAMAGE_PHYSICAL = 6;
    public static final byte BT_ST_DYNAMIC_DAMAGE_MENTAL = 7;
    public static final byte BT_ST_DYNAMIC_DEFENCE_PHYSICAL = 8;
    public static final byte BT_ST_DYNAMIC_DEFENCE_MENTAL = 9;
    public static final byte BT_ST_DYNAMIC_ACTION = 10;
    public static final byte BT_ST_DYNAMIC_MAX = 11;

    /**
     * Ability numbers are listed out of numeric order and with gaps, from 13 up to 65. No count
     * constant is declared for them, so each is a fixed id.
     */
    public static final byte PS_DRUG = 15;
    public static final byte PS_STEAL_RARE = 54;
    public static final byte PS_DROP_RARE = 55;
    public static final byte PS_POWERFUL = 13;
    public static final byte PS_GUARD = 14;
    public static final byte PS_CRT_POW = 17;
    public static final byte PS_CRT_HP = 18;
    public static final byte PS_CRT_MP = 19;
    public static final byte PS_MEGOTI = 20;
    public static final byte PS_DEF_HP = 21;
    public static final byte PS_DEF_MP = 22;
    public static final byte PS_MP_DOWN = 23;
    public static final byte PS_STEAL_DROP = 24;
    public static final byte PS_MENTAL_DEF = 25;
    public static final byte PS_MP_CONVERT = 27;
    public static final byte PS_BTEND_HP = 28;
    public static final byte PS_BTEND_MP = 29;
    public static final byte PS_IMPREGNABLE = 30;
    public static final byte PS_PARRY = 32;
    public static final byte PS_COUNTER = 33;
    public static final byte PS_INDOMITABLE = 34;
    public static final byte PS_MP_HALF = 52;
    public static final byte PS_MP_ONE = 53;
    public static final byte PS_ABSOLUTE = 35;
    public static final byte PS_FRIENDSHIP = 36;
    public static final byte PS_PINCH_MP = 37;
    public static final byte PS_BELIEF = 39;
    public static final byte PS_FURY_DAMAGE = 38;
    public static final byte PS_AP_DOUBLE = 40;
    public static final byte PS_GOLD_DOUBLE = 41;
    public static final byte PS_MULTI_CAST = 43;
    public static final byte PS_RANDOM_ATTACK = 42;
    public static final byte PS_ROB = 44;
    public static final byte PS_DASH = 50;
    public static final byte PS_ELEMENT_UP = 49;
    public static final byte PS_TWO_WEAPON = 60;
    public static final byte PS_RACE_WIN_UP = 65;
    public static final byte PS_EXP_UP = 64;
    public static final byte PS_CAUTION = 51;

    public static final int BT_BUFF_DEFENCE = 0;
    public static final int BT_BUFF_IMPREGNABLE = 82;
    public static final int BT_BUFF_MAX = 16;

    /**
     * Four collection kinds, 0 to 3, with COLLECT_MAX 4 as their count.
     */
    public static final byte COLLECT_ITEM = 0;
    public static final byte COLLECT_ENEMY = 1;
    public static final byte COLLECT_WEAKPOINT = 2;
    public static final byte COLLECT_DROPITEM = 3;
    public static final byte COLLECT_MAX = 4;

    public static final byte ENEMY_DATA_SKILL_MAX = 8;
    public static final byte ENEMY_DATA_DROP_MAX = 4;
    public static final byte ENEMY_DATA_BUFF_MAX = 3;

    public static final byte BT_DROP_MAX = 6;

    public static final byte BT_RESULT_NONE = 0;
    public static final byte BT_RESULT_WIN = 1;
    public static final byte BT_RESULT_LOSE = 2;
    public static final byte BT_RESULT_ESCAPE = 3;

    /**
     * BT_FLAG_FIRST_FRIEND, FIRST_ENEMY and BACK_ATTACK (4, 5, 6) are the BT_TYPE_ values of the
     * same names (1, 2, 3) plus 3. BT_TYPE_NORMAL 0 plus 3 lands on BT_FLAG_BGM_FADE_END, so that
     * offset lines up only for the three non-normal types. The eight flags 0 to 7 fit the bit
     * positions of one byte.
     */
    public static final byte BT_FLAG_ESCAPE = 0;
    public static final byte BT_FLAG_TO_TITLE = 1;
    public static final byte BT_FLAG_WIN_JINGLE = 2;
    public static final byte BT_FLAG_BGM_FADE_END = 3;
    public static final byte BT_FLAG_FIRST_FRIEND = 4;
    public static final byte BT_FLAG_FIRST_ENEMY = 5;
    public static final byte BT_FLAG_BACK_ATTACK = 6;
    public static final byte BT_FLAG_FIRST_CARRY = 7;

    /**
     * Action kinds 0 to 12, counted by BT_ACTION_MAX 13. BT_ACTION_STACK_MAX 8 is a separate
     * limit.
     */
    public static final byte BT_ACTION_NONE = 0;
    public static final byte BT_ACTION_ATTACK = 1;
    public static final byte BT_ACTION_SKILL = 2;
    public static final byte BT_ACTION_DEFENCE = 3;
    public static final byte BT_ACTION_ITEM = 4;
    public static final byte BT_ACTION_ESCAPE = 5;
    public static final byte BT_ACTION_PLACE = 6;
    public static final byte BT_ACTION_RANDOM = 7;
    public static final byte BT_ACTION_MULTICAST = 8;
    public static final byte BT_ACTION_SPSKILL = 9;
    public static final byte BT_ACTION_COUNTER = 10;
    public static final byte BT_ACTION_TALK = 11;
    public static final byte BT_ACTION_TEXT = 12;
    public static final byte BT_ACTION_MAX = 13;
    public static final byte BT_ACTION_STACK_MAX = 8;

    /**
     * Eight flag positions, 0 to 7, the bit positions of one byte.
     */
    public static final byte BT_ACTION_FLAG_REVIVE = 0;
    public static final byte BT_ACTION_FLAG_MP_UNUSED = 1;
    public static final byte BT_ACTION_FLAG_ITEM_UNUSED = 2;
    public static final byte BT_ACTION_FLAG_COUNTER = 3;
    public static final byte BT_ACTION_FLAG_TWOWEAPON = 4;
    public static final byte BT_ACTION_FLAG_HIT = 5;
    public static final byte BT_ACTION_FLAG_DISPTEXT = 6;
    public static final byte BT_ACTION_FLAG_LINK = 7;

    /**
     * These are positions within a data block of BT_ACTION_DATA_MAX 4 entries. SKILL_NO and
     * TEXT_NO both name position 0, and ITEM_NO and ESCAPE_ALWAYS both name position 2, so one
     * position carries different meanings under different names. SKILL_REPEAT 1 and ITEM_SORT 3
     * take the remaining two.
     */
    public static final byte BT_ACTION_DATA_SKILL_NO = 0;
    public static final byte BT_ACTION_DATA_TEXT_NO = 0;
    public static final byte BT_ACTION_DATA_ITEM_NO = 2;
    public static final byte BT_ACTION_DATA_MAX = 4;
    public static final byte BT_ACTION_DATA_ESCAPE_ALWAYS = 2;
    public static final byte BT_ACTION_DATA_ITEM_SORT = 3;
    
    public static final byte BT_ACTION_DATA_SKILL_REPEAT = 1;

    public static final byte BT_TYPE_NORMAL = 0;
    public static final byte BT_TYPE_FIRST_FRIEND = 1;
    public static final byte BT_TYPE_FIRST_ENEMY = 2;
    public static final byte BT_TYPE_BACK_ATTACK = 3;
    
    public static final int BT_PLACE_SCREEN_H = 420;
    public static final int BT_PLACE_TILE_ENEMY_H = 60;
    public static final int BT_PLACE_TILE_ENEMY_MARGIN_H = 8;
    public static final int BT_PLACE_TILE_FRIEND_H = 190;
    public static final int BT_PLACE_TILE_FRIEND_MARGIN_H = -10;

    public static final int BT_SKILL_ESCAPE = 0;

    /**
     * State bits 0x0001 to 0x0800 are single bits combined in one short; for example, EXIST |
     * ALIVE | FRIEND is 0x0007. No name here uses a bit above 0x0800.
     */
    public static final short BT_STATE_EXIST = 0x0001;
    public static final short BT_STATE_ALIVE = 0x0002;
    public static final short BT_STATE_FRIEND = 0x0004;
    public static final short BT_STATE_STAN = 0x0008;
    public static final short BT_STATE_CONFUSE = 0x0010;
    public static final short BT_STATE_PETRIFY = 0x0020;
    public static final short BT_STATE_SEAL = 0x0040;
    public static final short BT_STATE_INVISIBLE = 0x0080;
    public static final short BT_STATE_BOSS = 0x0100;
    public static final short BT_STATE_ESCAPED = 0x0200;
    public static final short BT_STATE_STEAL = 0x0400;
    public static final short BT_STATE_TAUNT = 0x0800;

    /**
     * Buff flags run 0 to 11, counted by BUFF_FLAG_MAX 12.
     */
    public static final byte BUFF_FLAG_STAN = 0;
    public static final byte BUFF_FLAG_CONFUSE = 1;
    public static final byte BUFF_FLAG_SEAL = 2;
    public static final byte BUFF_FLAG_INVISIBLE = 3;
    public static final byte BUFF_FLAG_PETRIFACTION = 4;
    public static final byte BUFF_FLAG_ENCOUNT_UP = 5;
    public static final byte BUFF_FLAG_ENCOUNT_DOWN = 6;
    public static final byte BUFF_FLAG_ENCOUNT_OFF = 7;
    public static final byte BUFF_FLAG_LIGHT = 8;
    public static final byte BUFF_FLAG_TAUNT = 9;
    public static final byte BUFF_FLAG_PARTY = 10;
    public static final byte BUFF_FLAG_ENDDISP = 11;
    public static final byte BUFF_FLAG_MAX = 12;
    /**
     * Cure codes 0 to 8 match SKILL_FLAG_CURE_POISON through SKILL_FLAG_CURE_STATUS_DOWN value for
     * value; for example, both CONFUSE codes are 4 and both STATUS_UP codes are 7.
     */
    public static final byte BUFF_CURE_POISON = 0x00;
    public static final byte BUFF_CURE_PARALYSIS = 0x01;
    public static final byte BUFF_CURE_BLINDNESS = 0x02;
    public static final byte BUFF_CURE_SLEEP = 0x03;
    public static final byte BUFF_CURE_CONFUSE = 0x04;
    public static final byte BUFF_CURE_SEAL = 0x05;
    public static final byte BUFF_CURE_PETRIFY = 0x06;
    public static final byte BUFF_CURE_STATUS_UP = 0x07;
    public static final byte BUFF_CURE_STATUS_DOWN = 0x08;
    public static final byte BUFF_CURE_NONE = -1;

    public static final byte BUFF_ST_MAX = 2;
    public static final byte BUFF_ST_REAL = 0;
    public static final byte BUFF_ST_PERCENT = 1;

    public static final byte PC_BUFF_ENDDISP_STACK = 3;

    public static final byte TPOS_BOTTOM = 0;
    public static final byte TPOS_TOP = 1;
    public static final byte TPOS_MIDDLE = 2;

    /**
     * Six expressions, 0 to 5, counted by FACE_MAX.
     */
    public static final byte FACE_NORMAL = 0;
    public static final byte FACE_SMILE = 1;
    public static final byte FACE_ANGRY = 2;
    public static final byte FACE_CRY = 3;
    public static final byte FACE_EMBARRASS = 4;
    public static final byte FACE_SURPRISE = 5;
    public static final byte FACE_MAX = 6;
    
    /**
     * ANIM_WAIT 10 sits between ANIM_SURFACEING 9 and ANIM_POSE_FIRST 11, although it is listed
     * after them. Ids 21 to 29 have no name.
     */
    public static final byte ANIM_DOWN = 0;
    public static final byte ANIM_LEFT = 1;
    public static final byte ANIM_RIGHT = 2;
    public static final byte ANIM_UP = 3;
    public static final byte ANIM_FAINT_DOWN = 4;
    public static final byte ANIM_FAINT_UP = 5;
    public static final byte ANIM_ASCEND = 6;
    public static final byte ANIM_DESCENT = 7;
    public static final byte ANIM_DIVING = 8;
    public static final byte ANIM_SURFACEING = 9;
    public static final byte ANIM_POSE_FIRST = 11;
    public static final byte ANIM_POSE_LOOP = 12;
    public static final byte ANIM_WAIT = 10;
    public static final byte ANIM_ATTACK_NORMAL = 13;
    public static final byte ANIM_ATTACK_SP = 14;
    public static final byte ANIM_DAMAGE = 15;
    public static final byte ANIM_PINCH = 16;
    public static final byte ANIM_FAINT = 17;
    public static final byte ANIM_ITEM_USE = 18;
    public static final byte ANIM_WINPOSE = 19;
    public static final byte ANIM_CUPIN = 20;
    /**
     * Each face animation is 30 plus the FACE_ value of the same name: FACE_SMILE 1 gives 31,
     * FACE_ANGRY 2 gives 32 and FACE_SURPRISE 5 gives 35. The lines are out of order, but the
     * offset holds for all six.
     */
    public static final byte ANIM_FACE_NORMAL = 30;
    public static final byte ANIM_FACE_ANGRY = 32;
    public static final byte ANIM_FACE_SMILE = 31;
    public static final byte ANIM_FACE_CRY = 33;
    public static final byte ANIM_FACE_EMBARRASS = 34;
    public static final byte ANIM_FACE_SURPRISE = 35;

    public static final byte OAT_STOP = 0;
    public static final byte OAT_LOOP = 1;
    public static final byte OAT_ONES = 2;

    /**
     * The two agree, because 1 << OBJECT_ANIM_BASE_SHIFT is OBJECT_ANIM_BASE_TIME, 4096. For a
     * value of 0 or more, shifting right by 12 gives the same result as dividing by 4096; for
     * example, 12288 >> 12 is 3.
     */
    public static final int OBJECT_ANIM_BASE_TIME = (1 << 12);
    public static final int OBJECT_ANIM_BASE_SHIFT = 12;
    /**
     * OIF_ numbers 0 to 9 and MF_ numbers 0 to 12 each count up without gaps as their own
     * numbering. For example, OIF_ISSAVE is 9 while MF_ISSAVE is 0.
     */
    public static final byte OIF_ISENABLE = 0;
    public static final byte OIF_ISVISIBLE = 1;
    public static final byte OIF_ISHITMAP = 2;
    public static final byte OIF_ISHITOBJTO = 3;
    public static final byte OIF_ISHITOBJFROM = 4;
    public static final byte OIF_ISPUSH = 5;
    public static final byte OIF_ISFIXEDANIM = 6;
    public static final byte OIF_ISFIXEDFRAME = 7;
    public static final byte OIF_ISSMOOTHPUSH = 8;
    public static final byte OIF_ISSAVE = 9;

    public static final byte MF_ISSAVE = 0;
    public static final byte MF_ISWARPEXEC = 1;
    public static final byte MF_ISWORLDMAP = 2;
    public static final byte MF_ISWARPPOINT = 3;
    public static final byte MF_ISWARPREGIST = 4;
    public static final byte MF_ISPASSAGE = 5;
    public static final byte MF_ISDUNGEON = 6;
    public static final byte MF_ISEXITEXEC = 7;
    public static final byte MF_ISDARK = 8;
    public static final byte MF_ISUNDERWATER = 9;
    public static final byte MF_ISBURNING = 10;
    public static final byte MF_ISBLIZZARD = 11;
    public static final byte MF_ISCAMNOTSTOP = 12;

    public static final byte ITEM_TYPE_USE = 0;
    public static final byte ITEM_TYPE_KEY = 1;
    public static final byte ITEM_TYPE_EQUIP = 2;

    public static final byte PARTS_WEAPON = 0;
    public static final byte PARTS_ARMOR = 1;
    public static final byte PARTS_ACCESSORY = 2;

    /**
     * Sixteen skill flags, 0 to 15, counted by SKILL_FLAG_MAX; the first nine share their values
     * with the BUFF_CURE_ codes.
     */
    public static final byte SKILL_FLAG_CURE_POISON = 0;
    public static final byte SKILL_FLAG_CURE_PARALYSIS = 1;
    public static final byte SKILL_FLAG_CURE_BLINDNESS = 2;
    public static final byte SKILL_FLAG_CURE_SLEEP = 3;
    public static final byte SKILL_FLAG_CURE_CONFUSE = 4;
    public static final byte SKILL_FLAG_CURE_SEAL = 5;
    public static final byte SKILL_FLAG_CURE_PETRIFACTION = 6;
    public static final byte SKILL_FLAG_CURE_STATUS_UP = 7;
    public static final byte SKILL_FLAG_CURE_STATUS_DOWN = 8;
    public static final byte SKILL_FLAG_REVIVE = 9;
    public static final byte SKILL_FLAG_ESCAPE = 10;
    public static final byte SKILL_FLAG_STEAL = 11;
    public static final byte SKILL_FLAG_SEAL = 12;
    public static final byte SKILL_FLAG_SKILL_NAME = 13;
    public static final byte SKILL_FLAG_DAMAGE = 14;
    public static final byte SKILL_FLAG_DRUG = 15;
    /**
     * ELEMENT_MAX 6 is the length of ELEMENT_NAME and ELEMENT_COLOR.
     */
    public static final byte ELEMENT_MAX = 6;
    public static final byte ELEMENT_ATTR_IDX = 1;
    public static final byte ELEMENT_ST_IDX = 10;

    public static final byte SKILL_FLAG_MAX = 16;

    public static final byte SKILL_TARGET_HP = 0;
    public static final byte SKILL_TARGET_MP = 1;
    public static final byte SKILL_TARGET_BOTH = 2;

    public static final byte SKILL_BUFF_MAX = 5;
    public static final byte SKILL_UNIQUE_WARP = 0;
    public static final byte SKILL_UNIQUE_EXIT = 1;
    public static final byte SKILL_UNIQUE_ONE_SIDE = 2;
    public static final byte SKILL_UNIQUE_WEAKPOINT = 3;
    public static final byte SKILL_UNIQUE_HP_20 = 4;
    public static final byte SKILL_UNIQUE_MP_10 = 5;
    public static final byte SKILL_UNIQUE_STR_5 = 6;
    public static final byte SKILL_UNIQUE_MEN_5 = 7;
    public static final byte SKILL_UNIQUE_DEF_5 = 8;
    public static final byte SKILL_UNIQUE_SPD_5 = 9;
    public static final byte SKILL_UNIQUE_DOUBLE_ONE_SIDE = 10;
    public static final byte SKILL_UNIQUE_FORCE_SPSKILL = 11;
    public static final byte SKILL_UNIQUE_NONE = -1;

    public static final byte FRQ_LOWEST = 0;
    public static final byte FRQ_LOW = 1;
    public static final byte FRQ_MIDIUM = 2;
    public static final byte FRQ_HIGH = 3;
    public static final byte FRQ_HIGHEST = 4;
    public static final byte FRQ_ALLWAYS = 5;

    public static final byte ITEM_KEY_BOOK_ITEM = 0;
    public static final byte ITEM_KEY_BOOK_ENEMY = 1;

    /**
     * Speeds are declared out of order but run from 0 (SLOWLY) to 5 (PROMPT) without gaps, with
     * SPD_NORMAL 2 in the middle. The three six-entry OBJECT_MOVE_ tables at the end have one
     * position per value.
     */
    public static final byte SPD_NORMAL = 2;
    public static final byte SPD_SLOWLY = 0;
    public static final byte SPD_SLOW = 1;
    public static final byte SPD_QUICK = 3;
    public static final byte SPD_QUICKLY = 4;
    public static final byte SPD_PROMPT = 5;

    public static final byte SKILL_SCREFC_NONE = 0;
    public static final byte SKILL_SCREFC_BLUR_BLACK = 1;
    public static final byte SKILL_SCREFC_BLUR_WHITE = 2;
    public static final byte SKILL_SCREFC_PILEUP = 3;
    public static final byte SKILL_SCREFC_SUB_BLACK = 4;
    public static final byte SKILL_SCREFC_ADD_WHITE = 5;
    public static final byte SKILL_SCREFC_ADD_RED = 6;
    public static final byte SKILL_SCREFC_ADD_BLUE = 7;
    public static final byte SKILL_SCREFC_ADD_YELLOW = 8;
    public static final byte SKILL_SCREFC_ADD_GREEN = 9;
    public static final byte SKILL_SCREFC_ADD_PURPLE = 10;
    public static final byte SKILL_SCREFC_ADD_OCHER = 11;

    public static final byte POWER_PHYSICAL = 0;
    public static final byte POWER_MAGICAL = 1;

    public static final byte RANGE_SHORT = 0;
    public static final byte RANGE_MIDDLE = 1;
    public static final byte RANGE_LONG = 2;

    public static final byte TARGET_SELF = 0;
    public static final byte TARGET_FRIEND = 1;
    public static final byte TARGET_ENEMY = 2;
    public static final byte TARGET_TARGET = 3;

    public static final byte HIT_NONE = 0;
    public static final byte HIT_UP = 1;
    public static final byte HIT_DOWN = 2;
    public static final byte HIT_HIT = 3;

    public static final int CLEAR_FLAG = 0x15D;
    public static final int CLEAR_NEW_FLAG = 0x15E;

    public static final byte RESIST_Poison = 0x00;
    public static final byte RESIST_Paralyze = 0x01;
    public static final byte RESIST_Blind = 0x02;
    public static final byte RESIST_Sleep = 0x03;
    public static final byte RESIST_Confuse = 0x04;
    public static final byte RESIST_MindBreak = 0x05;
    public static final byte RESIST_Petrify = 0x06;
    public static final byte RESIST_Stan = 0x07;
    public static final byte RESIST_Status = 0x08;
    public static final byte RESIST_Death = 0x09;
    public static final byte RESIST_NONE = -1;

    public static final byte CANCEL_NONE = -1;
    public static final byte CANCEL_DAMAGE_NORMAL = 0;
    public static final byte CANCEL_DAMAGE_MAGICAL = 1;
    public static final byte CANCEL_ATTACK_HIT = 2;
    public static final byte CANCEL_HIDECANCEL = 3;
    public static final byte CANCEL_ATTACK_ACTION = 4;
    /**
     * Equals the length of LOADING_TEXT, 11 chars. The number is written out here, whereas
     * NONCLEAR_KEYITEMS_MAX is taken from the array's length, so this count and the array must
     * change together.
     */
    public static final int LOADING_TEXT_MAX = 11;
    public static final char[] LOADING_TEXT =
        {
            '\u004E', '\u006F', '\u0077', '\u0020',
            '\u004C', '\u006F', '\u0061', '\u0064',
            '\u0069', '\u006E', '\u0067'
        };

    /**
     * Both caps have nine digits, well below Integer.MAX_VALUE 2147483647, so a capped value plus
     * any amount up to 1147483648 still fits in an int before it is clamped.
     */
    public static final int EXP_MAX = 999999999;
    public static final int ITEM_SKYLAYBER = 50;
    public static final int GOLD_MAX = 999999999;

    public static final String FILENAME_RESFILE = "destinyfantasia";
    public static final String FILENAME_AFTER = ".dat";

    public static final String Cauto = "\u30aa\u30fc\u30c8";
    public static final String Cchk = "\u78ba\u8a8d";
    public static final String Ccls = "\u9589\u3058\u308b";
    public static final String Ccnt = "\u63a5\u7d9a";
    public static final String Cdef = "\u6a19\u6e96";
    public static final String Cdtl = "\u8a73\u7d30";
    public static final String Cmap = "\u30de\u30c3\u30d7";
    public static final String Creview = "\u30ec\u30d3\u30e5\u30fc";
    public static final String Cskip = "\u30b9\u30ad\u30c3\u30d7";
    public static final String Csort = "\u30bd\u30fc\u30c8";
    public static final String Cstop = "\u505c\u6b62";
    public static final String Cweb = "\u65b0\u7740";

    /**
     * MOVE_TYPE_MAX 2 is the length of MOVE_TYPE_TBL and MOVE_TYPE_NAME, not the number of type
     * ids. The table lists only ids 0 and 2, skipping MOVE_TYPE_DIRECTION_MOVE 1, so table
     * position 1 reads MOVE_TYPE_TOUCH_POINT 2.
     */
    public static final int MOVE_TYPE_MAX = 2;
    public static final int MOVE_TYPE_DIRECTION_FIXED = 0;
    public static final int MOVE_TYPE_DIRECTION_MOVE = 1;
    public static final int MOVE_TYPE_TOUCH_POINT = 2;
    public static final int[] MOVE_TYPE_TBL =
        {
            MOVE_TYPE_DIRECTION_FIXED,
            MOVE_TYPE_TOUCH_POINT
        };

    public static final int TITLE_MAX = 4;
    /**
     * Two labels parallel to MOVE_TYPE_TBL, so position k labels the type id stored at
     * MOVE_TYPE_TBL[k].
     */
    public static final String[] MOVE_TYPE_NAME =
        {
            "\u65b9\u5411\u30ad\u30fc",
            "\u30bf\u30c3\u30c1"
        };

    /**
     * 0x7F is 127, the largest value a signed byte holds.
     */
    public static final int PC_ACTOR_ID = 0x7F;

    /**
     * Seven ids in ascending order within 0x0100 to 0x012A. NONCLEAR_KEYITEMS_MAX is taken from
     * the array's length, so adding an id here updates the count.
     */
    public static final int[] NONCLEAR_KEYITEMS =
        {
            0x0100,
            0x0101,
            0x0102,
            0x010C,
            0x010F,
            0x0110,
            0x012A
        };
    public static final int NONCLEAR_KEYITEMS_MAX = NONCLEAR_KEYITEMS.length;

    public static final int PC_MAX = 6;
    public static final int PC_PARTY_MAX = 5;
    public static final int PC_PARTY_BUFF_MAX = 5;
    public static final int PC_STORE_UP_BASIS = 100;
    public static final int PC_STORE_UP_BT_LIMIT = 2;
    public static final byte PC_ABILITY_BASE_MAX = 15;

    /**
     * There are five equip slots over the three PARTS_ kinds: two weapon slots (0, 1), one armor
     * slot (2) and two accessory slots (3, 4). Slot numbers differ from PARTS_ ids; for example,
     * PC_EQUIP_ARMOR is 2 while PARTS_ARMOR is 1.
     */
    public static final byte PC_EQUIP_WEAPON_MAIN = 0;
    public static final byte PC_EQUIP_WEAPON_SUB = 1;
    public static final byte PC_EQUIP_ARMOR = 2;
    public static final byte PC_EQUIP_ACCESSORY1 = 3;
    public static final byte PC_EQUIP_ACCESSORY2 = 4;
    public static final byte PC_EQUIP_MAX = 5;

    public static final byte OBJECT_PUSH_COUNT = 10;
    public static final byte OBJECT_MOVE_ROUTE_MAX = 16;

    /**
     * Operator codes 0x00 to 0x09, one per name from REPLACE to RSHIFT. ECT_ is numbered apart
     * from WVT_, so ECT_INNER_FLAG is 2 while WVT_INNER_FLAG is 3.
     */
    public static final byte WVF_REPLACE = 0x00;
    public static final byte WVF_ADD = 0x01;
    public static final byte WVF_SUB = 0x02;
    public static final byte WVF_MUL = 0x03;
    public static final byte WVF_DIV = 0x04;
    public static final byte WVF_MOD = 0x05;
    public static final byte WVF_AND = 0x06;
    public static final byte WVF_OR = 0x07;
    public static final byte WVF_LSHIFT = 0x08;
    public static final byte WVF_RSHIFT = 0x09;

    public static final byte WVT_FLAG = 0x00;
    public static final byte WVT_GLOBAL_VALUE = 0x01;
    public static final byte WVT_GLOBAL_STRING = 0x02;
    public static final byte WVT_INNER_FLAG = 0x03;
    public static final byte WVT_DIR = 0x04;

    public static final byte ECT_FLAG = 0x00;
    public static final byte ECT_GLOBAL = 0x01;
    public static final byte ECT_INNER_FLAG = 0x02;


    public static final int BT_CLIP_FRAME_NORMAL = 14;
    public static final int BT_CLIP_FRAME_BOSS = 60;
    /**
     * Four camera modes, 0 to 3.
     */
    public static final byte CAM_MODE_NORMAL = 0;
    public static final byte CAM_MODE_LINK = 1;
    public static final byte CAM_MODE_LOCK = 2;
    public static final byte CAM_MODE_STOP = 3;
    public static final byte CAM_SPEED_BASE = 2;
    /**
     * Set to -2, distinct from the -1 that NONE and the other *_NONE markers use.
     */
    public static final int BT_EFFECT_ATTACK_NORMAL = -2;
    
    /**
     * Five entries, matching USER_TALK_SPEED_MAX and the five labels in TALK_SPEED_NAME position
     * for position. The values are not sorted (128, 256, 512, 0, 64): position 3 holds 0 and
     * position 4 the smallest non-zero value, so the table cannot be searched as if ordered.
     */
    public static final int USER_TALK_SPEED_MAX = 5;
    public static final int[] USER_TALK_SPEED =
        {
            128, 256, 512, 0, 64
        };
    public static final String[] TALK_SPEED_NAME =
        {
            "\u6a19\u6e96",
            "\u901f\u3044",
            "\u9ad8\u901f",
            "\u77ac\u6642",
            "\u9045\u3044",
        };

    /**
     * TITLE_IMAGE_BG through TITLE_IMAGE_TEXT are positions 0 to 3 in TITLE_IMAGE and
     * TITLE_IMAGE_JA, counted by TITLE_IMAGE_MAX 4. The two arrays differ only at the
     * TITLE_IMAGE_LOGO position, 387 versus 457.
     */
    public static final int TITLE_IMAGE_BG = 0;
    public static final int TITLE_IMAGE_CHAR = 1;
    public static final int TITLE_IMAGE_LOGO = 2;
    public static final int TITLE_IMAGE_TEXT = 3;
    public static final int TITLE_IMAGE_MAX = 4;
    public static final int[] TITLE_IMAGE =
        {4, 5, 387, 388};
    public static final int[] TITLE_IMAGE_JA =
        {4, 5, 457, 388};


    /**
     * SOUND_FILE_EXTENSION holds "ogg" without a dot, unlike FILENAME_AFTER, which includes it.
     * Joining a SOUND_FILE_LIST name to this extension therefore needs a '.' between them.
     */
    public static final String LOGO_WWS_FILENAME = "wws_logo.png";
    public static final String LOGO_SYRONOR_FILENAME = "syronor_logo.png";
    public static final String SOUND_FILE_EXTENSION = "ogg";

    public static final short SUBMARINE_ILLUST_NO = 157;
    public static final short AIRCRAFT_ILLUST_NO[] = new short[]
    {
        (short) 31,
        (short) 32
    };


    /**
     * EP_ codes 0 to 8 are numbered apart from the BT_BG_ ids below; for example, EP_FOREST is 5
     * while BT_BG_FOREST is 1.
     */
    public static final byte EP_ANYWHERE = 0;
    public static final byte EP_GROUND = 1;
    public static final byte EP_SEA = 2;
    public static final byte EP_SKY = 3;
    public static final byte EP_PLAIN = 4;
    public static final byte EP_FOREST = 5;
    public static final byte EP_DESERT = 6;
    public static final byte EP_WILD = 7;
    public static final byte EP_SNOW = 8;

    /**
     * The encounter step bounds span 20 to 50, which is 31 values counting both ends.
     */
    public static final int MAP_ENCOUNT_MINSTEP = 20;
    public static final int MAP_ENCOUNT_MAXSTEP = 50;

    public static final byte BT_BG_PLAIN = 0;
    public static final byte BT_BG_FOREST = 1;
    public static final byte BT_BG_DESERT = 2;
    public static final byte BT_BG_WILD = 3;
    public static final byte BT_BG_SHIP = 4;
    public static final byte BT_BG_PIER = 5;
    public static final byte BT_BG_BRIDGE = 6;
    public static final byte BT_BG_SHRINE = 7;
    public static final byte BT_BG_CAVE = 8;
    public static final byte BT_BG_DUNGEON_1 = 9;
    public static final byte BT_BG_DUNGEON_2 = 10;
    public static final byte BT_BG_DUNGEON_3 = 11;
    public static final byte BT_BG_DUNGEON_LAST = 12;
    public static final byte BT_BG_DUNGEON_SECRET = 13;
    public static final byte BT_BG_ARENA = 14;
    public static final byte BT_BG_SNOW = 15;

    /**
     * BT_BG_MAX 16 matches the 16 rows of BT_BG_TABLE, one for each BT_BG_ id from 0 to 15, and
     * BT_BG_IMG through BT_BG_SCROLL (0 to 4) index the five fields of a layer. The {-1}
     * terminator has length 1, so a reader must test the BT_BG_IMG field for -1 before touching
     * fields 1 to 4. For example, the BT_BG_PLAIN row has three layers, images 38, 0 and 1:
     * sky_2.png, then plain_far.png at y 35 and plain_near.png at y 88.
     */
    public static final byte BT_BG_MAX = 16;
    public static final byte BT_BG_IMG = 0;
    public static final byte BT_BG_X = 1;
    public static final byte BT_BG_Y = 2;
    public static final byte BT_BG_REPEAT = 3;
    /**
     * Rows differ in layer count, from two (dungeon rows 9, 10 and 11, and secret row 13) to five
     * (wild row 3), so a loop over layers must stop at the terminator, not at a fixed count.
     */
    public static final byte BT_BG_SCROLL = 4;
    // Each layer: {image, x, y, repeat, scroll}; a layer of {-1} ends the list
    public static final int[][][] BT_BG_TABLE =
        {{{38, 0, 0, 0, 5}, {0, 0, 35, 0, 0}, {1, 0, 88, 0, 0}, {-1}},
                {{2, 0, 0, 0, 0}, {3, 0, 0, 0, 0}, {4, 0, 213, 0, 0}, {-1}},
                {{37, 0, 0, 0, 3}, {5, 0, 33, 799, 0}, {6, 0, 159, 799, 0}, {-1}},
                {{40, 0, 0, 0, 10}, {7, 0, 56, 0, 0}, {8, 0, 110, 0, 0}, {9, 37, 124, 800, 0}, {10, 585, 43, 800, 0}, {-1}},
                {{37, 0, 0, 0, 2}, {11, 0, 171, 0, 5}, {12, 0, 0, 0, 0}, {13, 0, 220, 0, 0}, {-1}},
                {{37, 0, 0, 0, 4}, {11, 0, 171, 0, 8}, {14, 0, 133, 0, 0}, {13, 0, 220, 0, 0}, {-1}},
                {{38, 0, 0, 0, 5}, {16, 0, 198, 0, 0}, {15, 0, 0, 0, 0}, {-1}},
                {{39, 0, 0, 0, 8}, {17, 0, 0, 0, 0}, {18, 0, 213, 0, 0}, {-1}},
                {{19, 0, 0, 400, 0}, {20, 0, 0, 0, 0}, {21, 0, 200, 0, 0}, {-1}},
                {{22, 0, 0, 799, 0}, {23, 0, 197, 799, 0}, {-1}},
                {{24, 0, 0, 799, 0}, {25, 0, 235, 799, 0}, {-1}},
                {{26, 0, 0, 799, 0}, {27, 0, 235, 799, 0}, {-1}},
                {{28, 0, 25, 0, 5}, {29, 0, 0, 0, 0}, {30, 0, 236, 0, 0}, {-1}},
                {{31, 0, 0, 0, 0}, {32, 0, 213, 0, 0}, {-1}},
                {{41, 0, 0, 0, 5}, {33, 0, 51, 0, 0}, {34, 0, 235, 0, 0}, {-1}},
                {{40, 0, 0, 0, 5}, {35, 0, 35, 0, 0}, {36, 0, 88, 0, 0}, {-1}}
        };

    /**
     * Forty-two entries, one per name in BT_BG_IMG_TABLE in the same order. Position 5,
     * desert_far.png, reads true, and position 0, plain_far.png, reads false. Adding an image name
     * needs a new entry here at the same position.
     */
    public static final boolean BT_BG_IMG_REVERSE_TABLE[] =
        {
            false,
            false,
            false,
            false,
            false,
            true,
            true,
            false,
            true,
            false,
            false,
            false,
            false,
            false,
            false,
            true,
            true,
            false,
            false,
            false,
            false,
            false,
            true,
            true,
            true,
            true,
            true,
            true,
            false,
            true,
            true,
            false,
            false,
            true,
            true,
            false,
            false,
            false,
            false,
            false,
            false,
            false
        };

    /**
     * Forty-two names, indexed by the image field of a BT_BG_TABLE layer. The largest index any
     * layer uses is 41, sky_5.png, in the arena row.
     */
    public static final String[] BT_BG_IMG_TABLE =
        {
            "plain_far.png",
            "plain_near.png",
            "forest_far.png",
            "forest_near_top.png",
            "forest_near_bottom.png",
            "desert_far.png",
            "desert_near.png",
            "wild_far.png",
            "wild_near.png",
            "wild_parts_1.png",
            "wild_parts_2.png",
            "ship_far.png",
            "ship_near_top.png",
            "ship_near_bottom.png",
            "pier_near_top.png",
            "bridge_top.png",
            "bridge_bottom.png",
            "shrine_top.png",
            "shrine_bottom.png",
            "cave_far.png",
            "cave_near_top.png",
            "cave_near_bottom.png",
            "dungeon_1_top.png",
            "dungeon_1_bottom.png",
            "dungeon_2_top.png",
            "dungeon_2_bottom.png",
            "dungeon_3_top.png",
            "dungeon_3_bottom.png",
            "dungeon_last_space.png",
            "dungeon_last_top.png",
            "dungeon_last_bottom.png",
            "dungeon_secret_top.png",
            "dungeon_secret_bottom.png",
            "arena_far.png",
            "arena_near.png",
            "snow_far.png",
            "snow_near.png",
            "sky_1.png",
            "sky_2.png",
            "sky_3.png",
            "sky_4.png",
            "sky_5.png"
        };



    /**
     * Base names only, since SOUND_FILE_EXTENSION holds the suffix. There are 55 entries: 28 music
     * names at 0 to 27, in BGM_ id order, then 27 effect names at 28 to 54, in SE_ id order.
     */
    public static final String[] SOUND_FILE_LIST =
        {
            "00_tittle_b",
            "s3_03",
            "s3_04",
            "s3_02",
            "s3_12",
            "s3_05",
            "s3_06",
            "s3_07",
            "s3_01",
            "22_sky",
            "s3_09",
            "s3_08",
            "33_maze3",
            "34_maze4",
            "32_lastmaze",
            "40_event1",
            "s3_14",
            "s3_13",
            "44_event5",
            "s3_10",
            "s3_11",
            "52_battle3",
            "54_lbattle2",
            "s3_15",
            "s3_17",
            "71_ending",
            "00_tittle",
            "70_opening",

            "B_attack002",
            "B_attack000",
            "B_shot000",
            "B_attack001",
            "B_etc002",
            "B_up000",
            "B_down000",
            "B_etc000",
            "B_etc001",
            "B_etc003",
            "B_select001",
            "B_shot001",
            "B_select000",
            "B_miss000",
            "B_SE01",
            "B_SE02",
            "B_etc004",
            "B_etc009",
            "B_etc008",
            "s3_16",
            "s3_18",
            "s3_19",
            "door2",
            "Sdoor2",
            "cursor",
            "cancel",
            "rain",
        };

    public static final int SOUND_NONE = -1;

    /**
     * Six labels, parallel to ELEMENT_COLOR and counted by ELEMENT_MAX, so label k pairs with
     * ELEMENT_COLOR[k].
     */
    public static final String[] ELEMENT_NAME =
        {
            "\u706b",
            "\u6c34",
            "\u5730",
            "\u98a8",
            "\u56de\u5fa9",
            "\u88dc\u52a9",
        };
    /**
     * Each value is six hex digits and fits in 24 bits with the top byte zero; for example, entry
     * 1, 0x00FFFF, also has zero in its highest of the three bytes.
     */
    public static final int[] ELEMENT_COLOR =
        {
            0xFF4040,
            0x00FFFF,
            0xFF8040,
            0x00FF00,
            0x00FF80,
            0xFFFF00,
        };

    /**
     * Six entries, one position per SPD_ value. The values fall from 12 at SPD_SLOWLY 0 to 1 at
     * SPD_PROMPT 5, and SPD_NORMAL 2 reads 4.
     */
    public static final int[] OBJECT_MOVE_SPEED =
        {
            12,
            8,
            4,
            3,
            2,
            1
        };

    /**
     * Rises from 25 to 100 and stays at 100 for positions 3 to 5, the SPD_QUICK through SPD_PROMPT
     * values, so those three speeds read the same entry value.
     */
    public static final int[] OBJECT_MOVE_ANIM_SPEED =
        {
            25,
            37,
            50,
            100,
            100,
            100
        };

    /**
     * Six entries, matching the six FRQ_ values 0 to 5 and reading 1, 1, 2, 5, 10 and 100.
     * FRQ_LOWEST and FRQ_LOW both read 1, and FRQ_ALLWAYS reads 100.
     */
    public static final int OBJECT_MOVE_FREQ[] =
        {
            1,
            1,
            2,
            5,
            10,
            100,
        };
}
