/*
 * Holds the integer codes that name script functions, grouped under section headings, as constants
 * that any class can read through this interface or get by implementing it. Each code is a plain
 * int with no behavior; its meaning comes only from code that compares values against it. No two
 * constants share a value, and they are not declared in numeric order, so a new code must be
 * checked against the whole list rather than just its neighbours. Every field is a compile-time
 * constant, so classes that use one copy its value in when compiled, and changing a value means
 * recompiling those classes.
 */
package syronor.wws.destinyfantasia;

/**
 * Interface fields are implicitly public, static and final, so the modifiers written on each line
 * change nothing; a class that implements this interface can use every name unqualified.
 */
public interface FunctionDefine {

	/**
	 * Codes in this message block span 0x0100 to 0x0171, split into sub-blocks at 0x0110, 0x0120,
	 * 0x0130, 0x0140, 0x0150, 0x0160 and 0x0170.
	 */
	public static final int VM_FUNC_Talk_V 					= 0x0100;		// 4.メッセージ
	public static final int VM_FUNC_TalkPos_1				= 0x0101;
	public static final int VM_FUNC_TalkPos_2				= 0x0102;
	public static final int VM_FUNC_TalkSpeed_1 			= 0x0130;
	public static final int VM_FUNC_TalkFrame_1 			= 0x0140;
	public static final int VM_FUNC_TalkFramePos_1 			= 0x0141;
	public static final int VM_FUNC_TalkFrameBalloon_1		= 0x0142;
	public static final int VM_FUNC_TalkLine_1				= 0x0151;
	public static final int VM_FUNC_TalkLineSpace_1			= 0x0152;
	public static final int VM_FUNC_TalkClr_0				= 0x0161;
	public static final int VM_FUNC_TalkAutoClr_1			= 0x0162;
	/**
	 * TalkDef is 0x0160, the lowest value in its sub-block, yet it is declared after 0x0161 and
	 * 0x0162; declaration order carries no meaning anywhere in this list.
	 */
	public static final int VM_FUNC_TalkDef_0				= 0x0160;
	public static final int VM_FUNC_Name_1					= 0x0120;
	public static final int VM_FUNC_Name_0					= 0x0121;
	public static final int VM_FUNC_Face_1					= 0x0110;
	public static final int VM_FUNC_Face_2					= 0x0111;
	public static final int VM_FUNC_Face_3					= 0x0112;
	public static final int VM_FUNC_Face_0					= 0x0113;
	public static final int VM_FUNC_Emote_2					= 0x0170;
	public static final int VM_FUNC_EmoteClr_0				= 0x0171;
	/**
	 * Reset, wait, flag, global, screen-size and timer codes all sit below 0x0100, between 0x0000
	 * and 0x0063, sharing that low range with the mode codes and with Actor and This further down.
	 */
	public static final int VM_FUNC_Reset_0					= 0x0004;		// 5.リセット
	public static final int VM_FUNC_Wait_0					= 0x0010;		// 6.ウェイト
	public static final int VM_FUNC_Wait_1					= 0x0011;
	public static final int VM_FUNC_Wait_2					= 0x0012;
	public static final int VM_FUNC_FlagOn_1				= 0x0030;		// 7.フラグ操作
	public static final int VM_FUNC_FlagOff_1				= 0x0031;
	public static final int VM_FUNC_FlagSet_2				= 0x0032;
	public static final int VM_FUNC_FlagGet_1				= 0x0033;
	public static final int VM_FUNC_GlobalSet_2				= 0x0040;
	public static final int VM_FUNC_GlobalGet_1				= 0x0041;
	public static final int VM_FUNC_ScreenWidth_0			= 0x0060;		// 画面特殊取得
	public static final int VM_FUNC_ScreenHeight_0			= 0x0061;
	public static final int VM_FUNC_TimerSet_2				= 0x0020;		// タイマー
	public static final int VM_FUNC_TimerStop_0				= 0x0021;
	/**
	 * Print is 0xffff, the largest code, which as a Java int is 65535 rather than -1; it would
	 * equal -1 only after being narrowed to a short. Every other code is at most 0x1200, so all
	 * values fit in 16 bits.
	 */
	public static final int VM_FUNC_Print_V					= 0xffff;		// 8.システム
	/**
	 * PCEventMode uses 0x0000, so zero is a real code in this table and cannot also mean that no
	 * function is set.
	 */
	public static final int VM_FUNC_PCEventMode_1			= 0x0000;
	public static final int VM_FUNC_NoEventMode_1			= 0x0001;
	public static final int VM_FUNC_NoMenuMode_1			= 0x0002;
	public static final int VM_FUNC_NoActionEnable_1		= 0x0003;
	/**
	 * Enable, Disable, Show and Hide codes occupy 0x0300 to 0x0331, one 0x10 step for each
	 * operation.
	 */
	public static final int VM_FUNC_Enable_1				= 0x0300;		// 9.操作
	public static final int VM_FUNC_Enable_2				= 0x0301;
	public static final int VM_FUNC_EnableAll_V				= 0x0302;
	public static final int VM_FUNC_Disable_1				= 0x0310;
	public static final int VM_FUNC_DisableAll_V			= 0x0311;
	public static final int VM_FUNC_Show_1					= 0x0320;		// 10.表示
	public static final int VM_FUNC_Show_2					= 0x0321;
	public static final int VM_FUNC_ShowAll_V				= 0x0322;
	public static final int VM_FUNC_Hide_1					= 0x0330;
	public static final int VM_FUNC_HideAll_V				= 0x0331;
	/**
	 * DispCX and DispCY (0x0062 and 0x0063) fall in the low block next to ScreenWidth and
	 * ScreenHeight, not in the 0x03xx range of the codes they are declared among.
	 */
	public static final int VM_FUNC_DispCX_0				= 0x0062;
	public static final int VM_FUNC_DispCY_0				= 0x0063;
	/**
	 * Stop, move, look, position, display-type, getter and animation codes all fall between 0x0200
	 * and 0x02a3, with the getters starting at 0x0260.
	 */
	public static final int VM_FUNC_StopAll_V				= 0x0231;		// 11.停止
	public static final int VM_FUNC_Stop_1					= 0x0230;
	public static final int VM_FUNC_MoveType_3				= 0x0225;		// 12.移動
	public static final int VM_FUNC_MoveSpeedDef_0			= 0x0224;
	public static final int VM_FUNC_MoveSpeed_2				= 0x0223;
	public static final int VM_FUNC_MoveAdd_3				= 0x0222;
	public static final int VM_FUNC_Move_3					= 0x0221;
	public static final int VM_FUNC_Move_2					= 0x0220;
	public static final int VM_FUNC_MoveGroup_V				= 0x0226;
	public static final int VM_FUNC_MoveGroupDir_V			= 0x0227;
	public static final int VM_FUNC_MoveReaction_5			= 0x0228;
	public static final int VM_FUNC_MoveStep_2				= 0x0229;
	public static final int VM_FUNC_Look_2					= 0x0211;		// 13.向き
	public static final int VM_FUNC_LookAll_V				= 0x0212;
	public static final int VM_FUNC_LookAllPC_V				= 0x0213;
	public static final int VM_FUNC_Dir_2					= 0x0210;
	public static final int VM_FUNC_Pos_3					= 0x0200;		// 14.座標
	public static final int VM_FUNC_Pos_4					= 0x0201;
	public static final int VM_FUNC_DispType_3				= 0x0250;		// 表示タイプ
	public static final int VM_FUNC_DrawOrder_2				= 0x0251;
	public static final int VM_FUNC_GetX_1					= 0x0260;		// 15.位置取得
	public static final int VM_FUNC_GetY_1					= 0x0261;
	public static final int VM_FUNC_GetZ_1					= 0x0262;
	public static final int VM_FUNC_GetDir_1				= 0x0263;
	public static final int VM_FUNC_GetMoveX_1				= 0x0270;
	public static final int VM_FUNC_GetMoveY_1				= 0x0271;
	public static final int VM_FUNC_GetMoveSpeed_1			= 0x0272;
	public static final int VM_FUNC_GetAnim_1				= 0x0280;
	public static final int VM_FUNC_GetAnimSpeed_1			= 0x0281;
	public static final int VM_FUNC_GetDispType_1			= 0x0290;
	public static final int VM_FUNC_GetDispNo_1				= 0x0291;
	/**
	 * The getter range continues past 0x0299 into 0x02a0 to 0x02a3, so this block is wider than
	 * 0x0200 to 0x0299.
	 */
	public static final int VM_FUNC_GetObjectMax_0			= 0x02a0;
	public static final int VM_FUNC_GetObjectIndex_1		= 0x02a1;
	public static final int VM_FUNC_GetObject_3				= 0x02a2;
	public static final int VM_FUNC_GetObject_2				= 0x02a3;
	/**
	 * Actor and This use 0x0051 and 0x0050 in the low block, although they are declared between
	 * 0x02xx groups.
	 */
	public static final int VM_FUNC_Actor_0                  = 0x0051;		// 16.アクター取得
	public static final int VM_FUNC_This_0                   = 0x0050;
	public static final int VM_FUNC_Anim_2					= 0x0240;		// 17.アニメ
	public static final int VM_FUNC_AnimLoop_2				= 0x0241;
	public static final int VM_FUNC_AnimEx_2				= 0x0242;
	public static final int VM_FUNC_AnimFrame_2				= 0x0243;
	public static final int VM_FUNC_AnimFrame_3				= 0x0244;
	public static final int VM_FUNC_AnimSpeed_2				= 0x0245;
	public static final int VM_FUNC_AnimStop_1				= 0x0246;
	/**
	 * FixedAnim, InnerFlag, HitObj and HitMap codes go back to the 0x03xx block after the 0x02xx
	 * animation codes.
	 */
	public static final int VM_FUNC_FixedAnim_2				= 0x0350;		// 18.固定アニメ
	public static final int VM_FUNC_FixedFrame_2			= 0x0351;
	public static final int VM_FUNC_InnerFlagOn_2			= 0x0360;		// 19.内部フラグ
	public static final int VM_FUNC_InnerFlagOff_2			= 0x0361;
	public static final int VM_FUNC_InnerFlagSet_3			= 0x0362;
	public static final int VM_FUNC_InnerFlagGet_2			= 0x0363;
	public static final int VM_FUNC_HitObjTo_2				= 0x0341;		// 19.当たり判定
	public static final int VM_FUNC_HitObjFrom_2			= 0x0342;
	public static final int VM_FUNC_HitMap_2				= 0x0340;
	/**
	 * Letterbox, fill, gold and item display, fade, flash, vibration and effect codes sit between
	 * 0x0500 and 0x0591, sharing that block with the staff roll and movie text codes declared
	 * further down.
	 */
	public static final int VM_FUNC_LetterBox_1				= 0x0590;		// 20.レターボックス
	public static final int VM_FUNC_LetterBox_2				= 0x0591;
	public static final int VM_FUNC_FillScreen_2			= 0x0560;		// 21.画面制御
	public static final int VM_FUNC_BlackScreen_1			= 0x0561;
	public static final int VM_FUNC_WhiteScreen_1			= 0x0562;
	public static final int VM_FUNC_DispGold_1				= 0x0551;		// 22.金入手
	public static final int VM_FUNC_DispItem_2				= 0x0550;
	public static final int VM_FUNC_DispText_1				= 0x0552;
	/**
	 * Each FadeOut and FadeIn variant differs only in its last hex digit, so FadeOut_2 is 0x0502
	 * and FadeIn_2 is 0x0512, one 0x10 step apart.
	 */
	public static final int VM_FUNC_FadeOut_0				= 0x0500;		// 23.フェード
	public static final int VM_FUNC_FadeOut_1				= 0x0501;
	public static final int VM_FUNC_FadeOut_2				= 0x0502;
	public static final int VM_FUNC_FadeOut_3				= 0x0503;
	public static final int VM_FUNC_FadeIn_0				= 0x0510;
	public static final int VM_FUNC_FadeIn_1				= 0x0511;
	public static final int VM_FUNC_FadeIn_2				= 0x0512;
	public static final int VM_FUNC_FadeIn_3				= 0x0513;
	public static final int VM_FUNC_Flash_3					= 0x0530;		// 24.フラッシュ
	public static final int VM_FUNC_Vibration_2				= 0x0540;		// 25.振動
	public static final int VM_FUNC_Effect_2				= 0x0520;		// 26.効果
	public static final int VM_FUNC_Effect_3				= 0x0521;
	/**
	 * Camera codes fill 0x0400 to 0x0473.
	 */
	public static final int VM_FUNC_CamFocus_1				= 0x0450;		// 27.カメラ注視点
	public static final int VM_FUNC_CamFocus_2				= 0x0451;
	public static final int VM_FUNC_CamPos_1				= 0x0400;		// 28.カメラ座標
	public static final int VM_FUNC_CamPos_2				= 0x0401;
	public static final int VM_FUNC_CamLock_1				= 0x0420;		// 29.カメラ同期
	public static final int VM_FUNC_CamSpeed_1				= 0x0430;		// 30.カメラ設定
	public static final int VM_FUNC_CamMove_1				= 0x0410;		// 31.カメラ移動
	public static final int VM_FUNC_CamMove_2				= 0x0411;
	public static final int VM_FUNC_CamMoveDir_1			= 0x0412;
	public static final int VM_FUNC_CamMoveAdd_2			= 0x0413;
	public static final int VM_FUNC_CamStop_0				= 0x0440;		// 32.カメラ停止
	public static final int VM_FUNC_CamDef_0				= 0x0460;		// 33.カメラリセット
	public static final int VM_FUNC_CamX_0					= 0x0470;		// 34.カメラ位置取得
	public static final int VM_FUNC_CamY_0					= 0x0471;
	public static final int VM_FUNC_CamMoveX_0				= 0x0472;
	public static final int VM_FUNC_CamMoveY_0				= 0x0473;
	/**
	 * Random, choice and yes/no codes are in 0x0600 to 0x0622.
	 */
	public static final int VM_FUNC_Rand_0					= 0x0620;		// 35.乱数
	public static final int VM_FUNC_Rand_1					= 0x0621;
	public static final int VM_FUNC_RandSeed_1				= 0x0622;
	public static final int VM_FUNC_SelectInit_0			= 0x0610;		// 36.選択肢
	public static final int VM_FUNC_SelectAdd_V				= 0x0611;
	/**
	 * SelectCancel (0x0613) is declared before SelectSel (0x0612); only the values, not their
	 * order, keep the two apart.
	 */
	public static final int VM_FUNC_SelectCancel_1			= 0x0613;
	public static final int VM_FUNC_SelectSel_1				= 0x0612;
	public static final int VM_FUNC_SelectStart_0			= 0x0614;
	public static final int VM_FUNC_SelectRet_0				= 0x0615;
	public static final int VM_FUNC_SelectTextGet_1			= 0x0616;
	public static final int VM_FUNC_YesNo_0					= 0x0600;		// 37.はい・いいえ
	public static final int VM_FUNC_YesNo_1					= 0x0601;
	public static final int VM_FUNC_YesNo_2					= 0x0602;
	public static final int VM_FUNC_YesNoSel_1				= 0x0603;
	public static final int VM_FUNC_YesNoRet_0				= 0x0604;
	/**
	 * Staff roll and movie text codes go back to the 0x05xx block after the 0x06xx dialog codes.
	 */
	public static final int VM_FUNC_StaffRollInit_0			= 0x0580;		// 38.スタッフロール
	public static final int VM_FUNC_StaffRollAdd_1			= 0x0581;
	public static final int VM_FUNC_StaffRollSpace_1		= 0x0582;
	public static final int VM_FUNC_StaffRollStart_1			= 0x0583;
	public static final int VM_FUNC_StaffRollClr_0			= 0x0584;
	public static final int VM_FUNC_TextAdd_0				= 0x0570;		// 39.動画テキスト
	public static final int VM_FUNC_TextDel_1				= 0x0571;
	public static final int VM_FUNC_TextSet_2				= 0x0572;
	public static final int VM_FUNC_TextSize_2				= 0x0573;
	public static final int VM_FUNC_TextColor_2				= 0x0574;
	public static final int VM_FUNC_TextShow_2				= 0x0575;
	public static final int VM_FUNC_TextPos_3				= 0x0576;
	public static final int VM_FUNC_TextMove_3				= 0x0577;
	/**
	 * PC, party, gold, item, shop-adjacent, Camp, Heal and AirCraft codes mostly occupy 0x0800 to
	 * 0x08f5; PCEnableGet (0x0803) is declared before PCEnable_2 (0x0801).
	 */
	public static final int VM_FUNC_PCEnable_1				= 0x0800;		// 40.PC加入
	public static final int VM_FUNC_PCEnableGet_1			= 0x0803;
	public static final int VM_FUNC_PCEnable_2				= 0x0801;
	public static final int VM_FUNC_PCDisable_1				= 0x0802;
	public static final int VM_FUNC_PCExpEnable_1			= 0x0810;		// 41.PC強斬
	public static final int VM_FUNC_PCExpEnable_2			= 0x0811;
	public static final int VM_FUNC_PCExpDisable_1			= 0x0812;
	public static final int VM_FUNC_PCNameSet_2				= 0x0820;		// 42.PC名前
	public static final int VM_FUNC_PCNameGet_2				= 0x0821;
	/**
	 * PCNameInput is 0x0922, away from the 0x0820 PC name pair and numerically beside the 0x0900
	 * shop and 0x0910 gold display codes.
	 */
	public static final int VM_FUNC_PCNameInput_1			= 0x0922;
	public static final int VM_FUNC_PCIllustSet_2 			= 0x0830;		// 43.PCイラスト
	public static final int VM_FUNC_PCIllustGet_1			= 0x0831;
	public static final int VM_FUNC_PCLvSet_2				= 0x0840;		// 44.PCレベル
	public static final int VM_FUNC_PCLvGet_1				= 0x0841;
	public static final int VM_FUNC_PCExpSet_2				= 0x0850;		// 45.PC経験値
	public static final int VM_FUNC_PCExpAdd_2				= 0x0851;
	public static final int VM_FUNC_PCExpGet_1				= 0x0852;
	public static final int VM_FUNC_PCStatusGet_2			= 0x0860;		// 46.PCステータス
	public static final int VM_FUNC_PCStatusStoreUpAdd_1	= 0x0861;
	public static final int VM_FUNC_PCPassiveCheck_1		= 0x0890;		// 47.PCパッシブ
	public static final int VM_FUNC_PCPassiveCheck_2    	= 0x0891;
	public static final int VM_FUNC_PCBuffAdd_2				= 0x08a0;		// 47.PCバフ
	public static final int VM_FUNC_PCBuffDel_2				= 0x08a1;
	public static final int VM_FUNC_PCBuffCheck_2			= 0x08a2;
	public static final int VM_FUNC_PCEquipSet_3			= 0x0870;		// 47.PC装備
	public static final int VM_FUNC_PCEquipGet_2			= 0x0871;
	public static final int VM_FUNC_PCEquipInit_2			= 0x0872;
	public static final int VM_FUNC_PCAPSet_3				= 0x0880;		// 47.PCAP
	public static final int VM_FUNC_PCAPSetFull_2			= 0x0881;
	public static final int VM_FUNC_PCAPGet_2				= 0x0882;
	public static final int VM_FUNC_PartyAdd_1				= 0x08f0;		// 48.パーティ
	public static final int VM_FUNC_PartyDel_1				= 0x08f1;
	public static final int VM_FUNC_PartyGet_1				= 0x08f2;
	public static final int VM_FUNC_PartyMax_0				= 0x08f3;
	public static final int VM_FUNC_PartyCheck_1			= 0x08f4;
	public static final int VM_FUNC_PartyReset_0			= 0x08f5;
	public static final int VM_FUNC_GoldSet_1				= 0x08b0;		// 49.金
	public static final int VM_FUNC_GoldGet_0				= 0x08b1;
	public static final int VM_FUNC_GoldAdd_1				= 0x08b2;
	public static final int VM_FUNC_GoldSub_1				= 0x08b3;
	/**
	 * GoldShow_1 (0x0911) is declared before GoldShow_0 (0x0910).
	 */
	public static final int VM_FUNC_GoldShow_1				= 0x0911;		// 50.金表示
	public static final int VM_FUNC_GoldShow_0				= 0x0910;
	public static final int VM_FUNC_GoldHide_0				= 0x0912;
	public static final int VM_FUNC_ShopInit_0				= 0x0900;		// ショップ
	public static final int VM_FUNC_ShopAdd_1				= 0x0901;
	public static final int VM_FUNC_ShopBuy_0				= 0x0902;
	public static final int VM_FUNC_ShopSell_0				= 0x0903;
	public static final int VM_FUNC_ItemCount_1				= 0x08c0;		// 51.アイテム
	public static final int VM_FUNC_ItemEquipCount_1		= 0x08c1;
	public static final int VM_FUNC_ItemAllCount_1			= 0x08c2;
	public static final int VM_FUNC_ItemAdd_1				= 0x08c3;
	public static final int VM_FUNC_ItemAdd_2				= 0x08c4;
	public static final int VM_FUNC_ItemAdd_3				= 0x08c5;
	public static final int VM_FUNC_ItemSub_1				= 0x08c6;
	public static final int VM_FUNC_ItemSub_2				= 0x08c7;
	/**
	 * BGM codes use 0x0A00 to 0x0A30, and SE at the end of the list takes 0x0A40 in the same
	 * block. Java hex literals ignore letter case, so 0x0A00 and 0x0a00 are the same value.
	 */
	public static final int VM_FUNC_BGMSet_1				= 0x0A00;		// 52.BGM
	public static final int VM_FUNC_BGMPlay_0				= 0x0A01;
	public static final int VM_FUNC_BGMPlay_1				= 0x0A02;
	public static final int VM_FUNC_BGMStop_0				= 0x0A03;
	public static final int VM_FUNC_BGMFadeIn_1				= 0x0A11;
	public static final int VM_FUNC_BGMFadeOut_1			= 0x0A10;
	public static final int VM_FUNC_BGMFadeClr_0			= 0x0A12;
	public static final int VM_FUNC_BGMLoad_0				= 0x0A21;
	public static final int VM_FUNC_BGMLoad_1				= 0x0A20;
	public static final int VM_FUNC_BGMLoadSet_1			= 0x0A22;
	public static final int VM_FUNC_BGMFlagNo_1				= 0x0A30;
	/**
	 * BGColor uses 0x0B40, inside the 0x0B00 to 0x0B91 map block declared further down.
	 */
	public static final int VM_FUNC_BGColor_1				= 0x0B40;		// 53.背景色
	public static final int VM_FUNC_BGColor_2				= 0x0B41;
	/**
	 * TouchMoveReset (0x1000) is one of only four codes above 0x0FFF, the others being Review
	 * (0x1100), Language (0x1200) and Print (0xffff).
	 */
	public static final int VM_FUNC_TouchMoveReset_0		= 0x1000;		// 54.タッチ移動
	/**
	 * Map move, battle, game over, collection and auto-save codes occupy 0x0700 to 0x0791.
	 */
	public static final int VM_FUNC_MapMoveSet_5			= 0x0700;		// 55.マップ移動
	public static final int VM_FUNC_MapMoveIsBGMChg_0		= 0x0701;
	public static final int VM_FUNC_MapMoveExec_0			= 0x0702;
	public static final int VM_FUNC_BattleInit_0			= 0x0710;		// 56.戦闘初期化
	public static final int VM_FUNC_BattleAdd_1				= 0x0720;		// 57.戦闘エネミー
	public static final int VM_FUNC_BattleAdd_3				= 0x0721;
	public static final int VM_FUNC_BattleBG_1				= 0x0730;		// 58.戦闘背景
	public static final int VM_FUNC_BattleBGM_1				= 0x0731;		// 59.戦闘BGM
	public static final int VM_FUNC_BattleEscape_1			= 0x0732;		// 60.戦闘逃走
	public static final int VM_FUNC_BattleToTitle_1			= 0x0733;		// 61.戦闘タイトル
	public static final int VM_FUNC_BattleWinJingle_1		= 0x0734;		// 62.戦闘勝利
	public static final int VM_FUNC_BattleBGMFadeEnd_1		= 0x0735;		// 63.戦闘BGMFade
	public static final int VM_FUNC_BattleType_1			= 0x0736;		// 64.戦闘タイプ
	/**
	 * BattleResult is 0x0760 and BattleTurn 0x0761, while BattleStart, declared between them, is
	 * 0x0750; GameOver (0x0771) is likewise declared before GameClear (0x0770).
	 */
	public static final int VM_FUNC_BattleResult_0			= 0x0760;		// 65.戦闘リザルト
	public static final int VM_FUNC_BattleStart_0			= 0x0750;		// 66.戦闘スタート
	public static final int VM_FUNC_BattleTurn_0			= 0x0761;		// 67.戦闘ターンプロット
	public static final int VM_FUNC_BattleUnitStatusAdd_3	= 0x0740;		// 68.戦闘ステータス
	public static final int VM_FUNC_BattleUnitRepeatSet_2	= 0x0741;		// 69.戦闘リピート
	public static final int VM_FUNC_GameOver_0				= 0x0771;		// 70.ゲームオーバー
	public static final int VM_FUNC_GameClear_0				= 0x0770;		// 71.ゲームクリア
	public static final int VM_FUNC_CollectItem_0			= 0x0780;		// 72.コレクトアイテム
	public static final int VM_FUNC_CollectItemCheck_0		= 0x0781;
	public static final int VM_FUNC_CollectEnemy_0			= 0x0782;		// 73.コレクトエネミー
	public static final int VM_FUNC_CollectEnemyCheck_0		= 0x0783;
	public static final int VM_FUNC_CollectEnemyWeakCheck_0	= 0x0784;
	public static final int VM_FUNC_CollectEnemyDropCheck_0	= 0x0785;
	public static final int VM_FUNC_AutoSave_0				= 0x0790;
	public static final int VM_FUNC_AutoSave_5				= 0x0791;
	/**
	 * Map number, flag, name, BGM, next-map, hit, layer, plane and tile codes all occupy 0x0B00 to
	 * 0x0B91.
	 */
	public static final int VM_FUNC_MapNo_0					= 0x0B50;		// 55.マップ No
	public static final int VM_FUNC_MapNoIndex_1			= 0x0B52;
	public static final int VM_FUNC_MapMax_0				= 0x0B51;
	public static final int VM_FUNC_MapFlagSet_3			= 0x0B70;		// 75.マップフラグ
	public static final int VM_FUNC_MapFlagGet_2			= 0x0B71;
	public static final int VM_FUNC_MapNameDisp_1			= 0x0B90;		// 76.マップ名前
	public static final int VM_FUNC_MapNameGet_2			= 0x0B91;
	public static final int VM_FUNC_MapBGMSet_2				= 0x0B60;		// 77.マップBGM
	public static final int VM_FUNC_MapBGMGet_1				= 0x0B61;
	public static final int VM_FUNC_MapNextSet_1			= 0x0B80;		// 78.移動先設定
	public static final int VM_FUNC_MapNextGet_0			= 0x0B81;
	public static final int VM_FUNC_MapNextReset_0			= 0x0B82;
	public static final int VM_FUNC_MapNextAdd_2			= 0x0B83;
	public static final int VM_FUNC_HitSet_4				= 0x0B10;		// 79.当たり判定
	public static final int VM_FUNC_HitGet_3				= 0x0B11;
	public static final int VM_FUNC_LayerShow_2				= 0x0B20;		// 80.レイヤー
	public static final int VM_FUNC_LayerShow_3				= 0x0B21;
	public static final int VM_FUNC_LayerHide_2				= 0x0B22;
	public static final int VM_FUNC_LayerMax_1				= 0x0B23;
	public static final int VM_FUNC_PlaneShow_1				= 0x0B30;		// 81.かさね
	public static final int VM_FUNC_PlaneShow_2				= 0x0B31;
	public static final int VM_FUNC_PlaneHide_1				= 0x0B32;
	public static final int VM_FUNC_PlaneOverlay_3			= 0x0B33;
	public static final int VM_FUNC_PlaneMax_0				= 0x0B34;
	public static final int VM_FUNC_TileSet_4				= 0x0B00;		// 83.タイルセット
	public static final int VM_FUNC_TileSet_5				= 0x0B01;
	public static final int VM_FUNC_TileGet_3				= 0x0B02;		// 84.タイル取得
	public static final int VM_FUNC_TileGet_4				= 0x0B03;
	/**
	 * KeyCheck, KerCheck and KesCheck take 0x0C00 to 0x0C02.
	 */
	public static final int VM_FUNC_KeyCheck_1				= 0x0C00;		// キー判定
	public static final int VM_FUNC_KerCheck_1				= 0x0C01;
	public static final int VM_FUNC_KesCheck_1				= 0x0C02;
	/**
	 * Image codes occupy 0x0D00 to 0x0D40, one 0x10 step for each subgroup.
	 */
	public static final int VM_FUNC_ImageLoad_0				= 0x0D00;		// 98.画像読み込み
	public static final int VM_FUNC_ImageLoad_1				= 0x0D01;
	public static final int VM_FUNC_ImageLoadedLock_1		= 0x0D02;
	public static final int VM_FUNC_ImageLoadSet_1			= 0x0D10;
	public static final int VM_FUNC_ImageAreaLoadSet_1		= 0x0D11;
	public static final int VM_FUNC_IllustLoadSet_1			= 0x0D12;
	public static final int VM_FUNC_ImageDisp_4				= 0x0D20;		// 99.画像表示
	public static final int VM_FUNC_ImageAreaDisp_4			= 0x0D21;
	public static final int VM_FUNC_IllustDisp_4			= 0x0D22;
	public static final int VM_FUNC_EffectDisp_3			= 0x0D23;
	public static final int VM_FUNC_ImageDispReset_0		= 0x0D30;
	public static final int VM_FUNC_ImageMode_1				= 0x0D40;
	/**
	 * RestoreEvent (0x0F00) and NumCut (0x0E00) are each alone in their 0x0100-wide range.
	 */
	public static final int VM_FUNC_RestoreEvent_0			= 0x0F00;		// バックアップ復元
	public static final int VM_FUNC_NumCut_4				= 0x0E00;		// 100. 数字カット
	public static final int VM_FUNC_Review_0				= 0x1100;
	/**
	 * AirCraft codes (0x08E0 to 0x08E3), like Camp and Heal (0x08D0 and 0x08D1) below, belong
	 * numerically to the 0x08xx block even though they are declared at the end.
	 */
	public static final int VM_FUNC_AirCraftEnable_2		= 0x08E0;
	public static final int VM_FUNC_AirCraftPos_2			= 0x08E1;
	public static final int VM_FUNC_AirCraftMode_1			= 0x08E2;
	public static final int VM_FUNC_AirCraftModeGet_0		= 0x08E3;
	public static final int VM_FUNC_Language_0				= 0x1200;
	public static final int VM_FUNC_Camp_1					= 0x08D0;
	public static final int VM_FUNC_Heal_2					= 0x08D1;
	/**
	 * SE takes 0x0A40, just after BGMFlagNo (0x0A30); the last entry is not the highest value, so
	 * any new code must be checked against the whole list.
	 */
	public static final int VM_FUNC_SE_1					= 0x0A40;
}
