/*
 * Holds 240 named int ids as public static final constants, with no methods or state. Values run
 * from 0 to 239 with no gaps or repeats, grouped by blank lines. The number inside a name often
 * differs from its value, so callers should use the names. Java copies compile-time constants into
 * every class that reads them, so changing a value needs those classes rebuilt too.
 */
package jp.syvoto.legion.constants;

/**
 * リソースファイルのidを管理するテーブル
 */
public class LocalizedStringId {
	/**
	 * The two test ids take 0 and 1, so the first non-test id is 2.
	 */
	public static final int LS_TEST					= 0;
	public static final int LS_TEST2				= 1;
	public static final int LS_MAGIC_STONE_UNIT		= 2;
	public static final int LS_MAGIC_STONE_00		= 3;
	public static final int LS_GIVE_UP				= 4;
	public static final int LS_RECOVER				= 5;
	public static final int LS_MAGIC_STONE_BUY		= 6;
	public static final int LS_DATE_YEAR			= 7;
	public static final int LS_DATE_MONTH			= 8;
	public static final int LS_COST_TP				= 9;	// TP消費
	public static final int LS_USED_TIMES			= 10;
	/**
	 * The GVG ids 11 to 13 close this group. The blank lines after them skip no values, and
	 * numbering resumes at 14.
	 */
	public static final int LS_GVG_COMMENT			= 11;
	public static final int LS_GVG_RECOVER_COMMENT	= 12;
	public static final int LS_GVG_RECOVER_COMMENT2	= 13;



	public static final int LS_ERROR				= 14;	// エラー
	public static final int LS_CONNECTION_ERROR		= 15;	// サーバとの通信に失敗しました
	public static final int LS_CHECK				= 16;	// 確認
	/**
	 * Three BP ids and two event BP ids take 17 to 21 in listed order.
	 */
	public static final int LS_USE_BP				= 17;
	public static final int LS_USE_BP2				= 18;
	public static final int LS_USE_BP3				= 19;
	public static final int LS_USE_EVENT_BP			= 20;
	public static final int LS_USE_EVENT_BP2		= 21;
	public static final int LS_RECOVERY_MENU		= 22;	// 回復メニュー
	public static final int LS_TACTICS_WINDOW		= 23;	// 作戦画面
	public static final int LS_WARNING				= 24;	// 警告
	public static final int LS_NOT_ENOUGH_BP		= 25;	// BPが足りません
	public static final int LS_UNIT_NOT_CHOOSED		= 26;	// 駒が選択されていません
	/**
	 * The two tutorial warning ids, 27 and 28, end this block before the message ids start at 29.
	 */
	public static final int LS_TUTORIAL_WARNING_MESSAGE = 27;
	public static final int LS_TUTORIAL_WARNING_MESSAGE_SKILL = 28;

	public static final int LS_MSG_STATUS			= 29;
	public static final int LS_MSG_OPTIONS			= 30;
	public static final int LS_MSG_NONE				= 31;	// なし

	/**
	 * The status ids run 32 to 42, with LS_MSG_STATUS_PARTATION first at 32, ahead of the none
	 * entry at 33.
	 */
	public static final int LS_MSG_STATUS_PARTATION	= 32;
	public static final int LS_MSG_STATUS_NONE		= 33;
	public static final int LS_MSG_STATUS_DEAD		= 34;
	public static final int LS_MSG_STATUS_PARALYSIS	= 35;
	public static final int LS_MSG_STATUS_SLEEP		= 36;
	public static final int LS_MSG_STATUS_SILENCE	= 37;
	public static final int LS_MSG_STATUS_POISON	= 38;
	public static final int LS_MSG_STATUS_DARKNESS	= 39;
	public static final int LS_MSG_STATUS_BAD_RANGE	= 40;
	public static final int LS_MSG_STATUS_BERSERK		= 41;	// バーサク状態
	public static final int LS_MSG_STATUS_HASTE		= 42;	// ヘイスト状態

	/**
	 * Skill tag ids run unbroken from 43 to 56, one per tag.
	 */
	public static final int LS_MSG_SKILL_TAG_CHARGE		= 43;	// チャージ
	public static final int LS_MSG_SKILL_TAG_CRITICAL	= 44;	// クリティカル
	public static final int LS_MSG_SKILL_TAG_PURSUE		= 45;
	public static final int LS_MSG_SKILL_TAG_PARALYSIS	= 46;
	public static final int LS_MSG_SKILL_TAG_SILENCE	= 47;
	public static final int LS_MSG_SKILL_TAG_POISON		= 48;
	public static final int LS_MSG_SKILL_TAG_DARKNESS	= 49;
	public static final int LS_MSG_SKILL_TAG_SINGLE		= 50;
	public static final int LS_MSG_SKILL_TAG_DEATH		= 51;
	public static final int LS_MSG_SKILL_TAG_EVADE		= 52;
	public static final int LS_MSG_SKILL_TAG_COUNTER	= 53;	// カウンター
	public static final int LS_MSG_SKILL_TAG_CROSS_COUNTER = 54;// クロスカウンター
	public static final int LS_MSG_SKILL_TAG_ATTACK_INVALID = 55;	// 攻撃無効
	public static final int LS_MSG_SKILL_TAG_PROVOKE	= 56; // 挑発

	/**
	 * A QP array id equals 57 plus its suffix only up to ARRAY10, which is 67.
	 */
	public static final int LS_MESSAGE_QP_ARRAY00		= 57;
	public static final int LS_MESSAGE_QP_ARRAY01		= 58;
	public static final int LS_MESSAGE_QP_ARRAY02		= 59;
	public static final int LS_MESSAGE_QP_ARRAY03		= 60;
	public static final int LS_MESSAGE_QP_ARRAY04		= 61;
	public static final int LS_MESSAGE_QP_ARRAY05		= 62;
	public static final int LS_MESSAGE_QP_ARRAY06		= 63;
	public static final int LS_MESSAGE_QP_ARRAY07		= 64;
	public static final int LS_MESSAGE_QP_ARRAY08		= 65;
	public static final int LS_MESSAGE_QP_ARRAY09		= 66;
	public static final int LS_MESSAGE_QP_ARRAY10		= 67;
	/**
	 * These two title ids take 68 and 69, which pushes ARRAY11 to 70 instead of 68.
	 */
	public static final int LS_MESSAGE_QP_TITLE_LOAD_ERROR	= 68;
	public static final int LS_MESSAGE_QP_TITLE_DATA_ERROR	= 69;
	public static final int LS_MESSAGE_QP_ARRAY11		= 70;
	public static final int LS_MESSAGE_QP_ARRAY12		= 71;
	public static final int LS_MESSAGE_QP_ARRAY13		= 72;
	public static final int LS_MESSAGE_QP_ARRAY14		= 73;
	/**
	 * Single QP ids at 74, 76 and 78 split the array run, so ARRAY15 is 75, ARRAY16 is 77 and
	 * ARRAY17 is 79.
	 */
	public static final int LS_MESSAGE_QP__ABORT_CLOSE	= 74;
	public static final int LS_MESSAGE_QP_ARRAY15		= 75;
	public static final int LS_MESSAGE_QP_RETRY_CLOSE	= 76;
	public static final int LS_MESSAGE_QP_ARRAY16		= 77;
	public static final int LS_MESSAGE_QP__CRASH_DATA	= 78;
	/**
	 * From ARRAY17 to ARRAY27 the run is unbroken again: value is suffix plus 62, giving 79 to 89.
	 */
	public static final int LS_MESSAGE_QP_ARRAY17		= 79;
	public static final int LS_MESSAGE_QP_ARRAY18		= 80;
	public static final int LS_MESSAGE_QP_ARRAY19		= 81;
	public static final int LS_MESSAGE_QP_ARRAY20		= 82;
	public static final int LS_MESSAGE_QP_ARRAY21		= 83;
	public static final int LS_MESSAGE_QP_ARRAY22		= 84;
	public static final int LS_MESSAGE_QP_ARRAY23		= 85;
	public static final int LS_MESSAGE_QP_ARRAY24		= 86;
	public static final int LS_MESSAGE_QP_ARRAY25		= 87;
	public static final int LS_MESSAGE_QP_ARRAY26		= 88;
	public static final int LS_MESSAGE_QP_ARRAY27		= 89;

	/**
	 * Help ids run 90 to 95, value 90 plus suffix, so HELP_ARRAY03 is 93.
	 */
	public static final int LS_MESSAGE_QP_HELP_ARRAY00	= 90;
	public static final int LS_MESSAGE_QP_HELP_ARRAY01	= 91;
	public static final int LS_MESSAGE_QP_HELP_ARRAY02	= 92;
	public static final int LS_MESSAGE_QP_HELP_ARRAY03	= 93;
	public static final int LS_MESSAGE_QP_HELP_ARRAY04	= 94;
	public static final int LS_MESSAGE_QP_HELP_ARRAY05	= 95;

	/**
	 * Quest target ids run unbroken from 96 to 103 across these three small groups.
	 */
	public static final int LS_QUEST_TARGET_ONE			= 96;		// 単体
	public static final int LS_QUEST_TARGET_ALL			= 97;		// 全体

	public static final int LS_QUEST_TARGET_SAME		= 98;
	public static final int LS_QUEST_TARGET_CUT			= 99;
	public static final int LS_QUEST_TARGET_STICK		= 100;
	public static final int LS_QUEST_TARGET_HIT			= 101;

	public static final int LS_QUEST_TARGET_SHOOT		= 102;
	public static final int LS_QUEST_TARGET_RELATED		= 103;

	/**
	 * LS_OK at 105 sits between the second and third connection error ids, 104 and 106.
	 */
	public static final int LS_CONNECTION_ERROR2		= 104;
	public static final int LS_OK						= 105;
	public static final int LS_CONNECTION_ERROR3		= 106;

	/**
	 * LS_QUEST_RESTART3 is 113, after LS_QUEST_START2 at 112, not next to LS_QUEST_RESTART2 at
	 * 110.
	 */
	public static final int LS_QUEST_END				= 107;
	public static final int LS_QUEST_END2				= 108;
	public static final int LS_QUEST_RESTART			= 109;
	public static final int LS_QUEST_RESTART2			= 110;
	public static final int LS_QUEST_START				= 111;

	public static final int LS_QUEST_START2				= 112;
	public static final int LS_QUEST_RESTART3			= 113;



	/**
	 * Numbering resumes at 114 after the blank lines.
	 */
	public static final int LS_DATA_RECOVERED			= 114;
	public static final int LS_CACHE_DATA_CLEARED		= 115;
	public static final int LS_PURCHASE_FAILED			= 116;
	public static final int LS_PURCHASE_CANCELED		= 117;
	public static final int LS_AGE_CHECK				= 118;
	public static final int LS_AGE_CHECK2				= 119;
	public static final int LS_BIRTHDAY_INPUT			= 120;
	public static final int LS_BIRTHDAY_INPUT2			= 121;
	/**
	 * AGE_CHECK is 118 and AGE_CHECK2 is 119, but two birthday ids intervene, so AGE_CHECK3 is
	 * 122.
	 */
	public static final int LS_AGE_CHECK3				= 122;
	public static final int LS_AGE_CHECK4				= 123;
	public static final int LS_AGE_CHECK5				= 124;
	public static final int LS_AGE_CHECK6				= 125;
	public static final int LS_LAW						= 126;
	/**
	 * Tips names use the hundreds digit as a group and the last two digits as a position from 1.
	 * This first group takes 127 to 129.
	 */
	public static final int LS_QUEST_TIPS101			= 127;
	public static final int LS_QUEST_TIPS102			= 128;
	public static final int LS_QUEST_TIPS103			= 129;

	/**
	 * Group 2xx: value is 129 plus the last two digits, so TIPS205 is 134 and TIPS222 is 151.
	 */
	public static final int LS_QUEST_TIPS201			= 130;
	public static final int LS_QUEST_TIPS202			= 131;
	public static final int LS_QUEST_TIPS203			= 132;
	public static final int LS_QUEST_TIPS204			= 133;
	public static final int LS_QUEST_TIPS205			= 134;
	public static final int LS_QUEST_TIPS206			= 135;
	public static final int LS_QUEST_TIPS207			= 136;
	public static final int LS_QUEST_TIPS208			= 137;
	public static final int LS_QUEST_TIPS209			= 138;
	public static final int LS_QUEST_TIPS210			= 139;
	public static final int LS_QUEST_TIPS211			= 140;
	public static final int LS_QUEST_TIPS212			= 141;
	public static final int LS_QUEST_TIPS213			= 142;
	public static final int LS_QUEST_TIPS214			= 143;
	public static final int LS_QUEST_TIPS215			= 144;
	public static final int LS_QUEST_TIPS216			= 145;
	public static final int LS_QUEST_TIPS217			= 146;
	public static final int LS_QUEST_TIPS218			= 147;
	public static final int LS_QUEST_TIPS219			= 148;
	public static final int LS_QUEST_TIPS220			= 149;
	public static final int LS_QUEST_TIPS221			= 150;
	public static final int LS_QUEST_TIPS222			= 151;

	/**
	 * Group 3xx: value is 151 plus the last two digits, so TIPS301 is 152 and TIPS313 is 164.
	 */
	public static final int LS_QUEST_TIPS301			= 152;
	public static final int LS_QUEST_TIPS302			= 153;
	public static final int LS_QUEST_TIPS303			= 154;
	public static final int LS_QUEST_TIPS304			= 155;
	public static final int LS_QUEST_TIPS305			= 156;
	public static final int LS_QUEST_TIPS306			= 157;
	public static final int LS_QUEST_TIPS307			= 158;
	public static final int LS_QUEST_TIPS308			= 159;
	public static final int LS_QUEST_TIPS309			= 160;
	public static final int LS_QUEST_TIPS310			= 161;
	public static final int LS_QUEST_TIPS311			= 162;
	public static final int LS_QUEST_TIPS312			= 163;
	public static final int LS_QUEST_TIPS313			= 164;

	/**
	 * Group 4xx: value is 164 plus the last two digits, from TIPS401 at 165 to TIPS411 at 175.
	 */
	public static final int LS_QUEST_TIPS401			= 165;
	public static final int LS_QUEST_TIPS402			= 166;
	public static final int LS_QUEST_TIPS403			= 167;
	public static final int LS_QUEST_TIPS404			= 168;
	public static final int LS_QUEST_TIPS405			= 169;
	public static final int LS_QUEST_TIPS406			= 170;
	public static final int LS_QUEST_TIPS407			= 171;
	public static final int LS_QUEST_TIPS408			= 172;
	public static final int LS_QUEST_TIPS409			= 173;
	public static final int LS_QUEST_TIPS410			= 174;
	public static final int LS_QUEST_TIPS411			= 175;

	/**
	 * Group 5xx: value is 175 plus the last two digits, from 176 to 187.
	 */
	public static final int LS_QUEST_TIPS501			= 176;
	public static final int LS_QUEST_TIPS502			= 177;
	public static final int LS_QUEST_TIPS503			= 178;
	public static final int LS_QUEST_TIPS504			= 179;
	public static final int LS_QUEST_TIPS505			= 180;
	public static final int LS_QUEST_TIPS506			= 181;
	public static final int LS_QUEST_TIPS507			= 182;
	public static final int LS_QUEST_TIPS508			= 183;
	public static final int LS_QUEST_TIPS509			= 184;
	public static final int LS_QUEST_TIPS510			= 185;
	public static final int LS_QUEST_TIPS511			= 186;
	public static final int LS_QUEST_TIPS512			= 187;

	/**
	 * Group 6xx: value is 187 plus the last two digits, from 188 to TIPS617 at 204.
	 */
	public static final int LS_QUEST_TIPS601			= 188;
	public static final int LS_QUEST_TIPS602			= 189;
	public static final int LS_QUEST_TIPS603			= 190;
	public static final int LS_QUEST_TIPS604			= 191;
	public static final int LS_QUEST_TIPS605			= 192;
	public static final int LS_QUEST_TIPS606			= 193;
	public static final int LS_QUEST_TIPS607			= 194;
	public static final int LS_QUEST_TIPS608			= 195;
	public static final int LS_QUEST_TIPS609			= 196;
	public static final int LS_QUEST_TIPS610			= 197;
	public static final int LS_QUEST_TIPS611			= 198;
	public static final int LS_QUEST_TIPS612			= 199;
	public static final int LS_QUEST_TIPS613			= 200;
	public static final int LS_QUEST_TIPS614			= 201;
	public static final int LS_QUEST_TIPS615			= 202;
	public static final int LS_QUEST_TIPS616			= 203;
	public static final int LS_QUEST_TIPS617			= 204;

	/**
	 * These three ids, 205 to 207, follow the last tips id directly.
	 */
	public static final int LS_LINE_NOT_INSTALLED		= 205;
	public static final int LS_CAMPAIN_ALREADY_RECEIVED	= 206;
	public static final int LS_CAMPAIN_INVALID			= 207;

	public static final int LS_CLOSE_APP				= 208;
	public static final int LS_CLOSE_APP2				= 209;

	/**
	 * LS_YES is 210 and LS_NO is 211.
	 */
	public static final int LS_YES						= 210;
	public static final int LS_NO						= 211;

	/**
	 * Notification set 1 runs 212 to 218, value 211 plus the last digit.
	 */
	public static final int LS_LOCAL_NOTIFICATION_1_1	= 212;
	public static final int LS_LOCAL_NOTIFICATION_1_2	= 213;
	public static final int LS_LOCAL_NOTIFICATION_1_3	= 214;
	public static final int LS_LOCAL_NOTIFICATION_1_4	= 215;
	public static final int LS_LOCAL_NOTIFICATION_1_5	= 216;
	public static final int LS_LOCAL_NOTIFICATION_1_6	= 217;
	public static final int LS_LOCAL_NOTIFICATION_1_7	= 218;

	/**
	 * Set 2 runs 219 to 225, value 218 plus the last digit, so each 2_n is seven above its 1_n.
	 */
	public static final int LS_LOCAL_NOTIFICATION_2_1	= 219;
	public static final int LS_LOCAL_NOTIFICATION_2_2	= 220;
	public static final int LS_LOCAL_NOTIFICATION_2_3	= 221;
	public static final int LS_LOCAL_NOTIFICATION_2_4	= 222;
	public static final int LS_LOCAL_NOTIFICATION_2_5	= 223;
	public static final int LS_LOCAL_NOTIFICATION_2_6	= 224;
	public static final int LS_LOCAL_NOTIFICATION_2_7	= 225;

	/**
	 * LS_TITLE at 226 stands alone between the notification and network ids.
	 */
	public static final int LS_TITLE					= 226;

	public static final int LS_NETWORK_CONNECTION_TIME_OUT	= 227;
	public static final int LS_NETWORK_CONNECTION_ERROR	= 228;

	/**
	 * Suffix 0 maps to 229 and suffix 1 to 230.
	 */
	public static final int LS_PERMISSION_MESSAGE_0		= 229;
	public static final int LS_PERMISSION_MESSAGE_1		= 230;

	/**
	 * Three ids take 231 to 233 in listed order.
	 */
	public static final int LS_PLAYBIT_COPMLETE			= 231;
	public static final int LS_PLAYBIT_DUPLICATE		= 232;
	public static final int LS_PLAYBIT_ERROR			= 233;

	/**
	 * The last block runs 234 to 239.
	 */
	public static final int LS_LOCAL_NOTIFICATION_AP				= 234;
	public static final int LS_LOCAL_NOTIFICATION_ARENA_PT			= 235;
	public static final int LS_LOCAL_NOTIFICATION_RAID_REPAIR		= 236;
	public static final int LS_LOCAL_NOTIFICATION_RAID_BOSS_REMAINTIME	= 237;
	public static final int LS_ARENA_POINT_BATTLEFILE_NULL				= 238;
	/**
	 * LS_FACILITY_BP at 239 is the highest value, so an id appended after it would take 240 to
	 * keep the run without gaps.
	 */
	public static final int LS_FACILITY_BP							= 239;
}
