package com.model;

/** Question-and-answer categories the help screens are opened with ("typeNum"). */
public class DefineHandler {
	public static final String QAType_JFZX = "jfzx";
	public static final String QAType_TYBS = "tybs";
	public static final String QAType_ZXBX = "zxbx";
}
