package com.elnoren.study.contacts.coursebean;

/**
 * The server's answer about a user's IM account.
 */
public class ResponseResult {
}
