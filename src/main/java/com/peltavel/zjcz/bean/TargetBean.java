package com.peltavel.zjcz.bean;

/**
 * What NewsListView.TargetCallback parses an ad target reply into (through Gson). No member of it
 * is read anywhere, so it holds no fields.
 */
public class TargetBean {

}
