package com.brivinex.game;

/**
 * 游戏类型常量定义
 * 
 * 组织将不同的模式 通过 不同的常量值 进行区分
 */
public enum GameType {
    /** 卡五星 二番胡模式 */
    GAMEKAWUXING_TWO,
    /** 卡五星 一番胡模式 */
    GAMEKAWUXING_ONE,
    /** 飘模式 */
    GAMEKAWUXING_PIAO
}
