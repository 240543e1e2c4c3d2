package com.belvotia.bean;

/**
 * 分享到游戏盒的消息
 */
public class MessageShare2BoxInfoBean {
}
