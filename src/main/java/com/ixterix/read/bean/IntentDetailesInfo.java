package com.ixterix.read.bean;

/**
 * What RanKingActivity.OnChangeMainActivityDatas hands on; nothing in this program fills one yet.
 */
public class IntentDetailesInfo {
}
