package com.peltavel.zjcz.bean;

/**
 * What NewsListView.ClickCallback parses an ad click reply into (through Gson). No member of it
 * is read anywhere, so it holds no fields.
 */
public class ClickResponseJSONBean {

}
