package com.belvotia.util;

/**
 * 游戏方操作接口（由游戏通过 Operate.setOperateGame 传入）
 */
public interface OperateGame {
}
