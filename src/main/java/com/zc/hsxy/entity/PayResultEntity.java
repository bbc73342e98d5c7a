package com.zc.hsxy.entity;

/**
 * Result of a web payment. PayWebActivity declares a field of this type but reads nothing from it.
 */
public class PayResultEntity {
}
