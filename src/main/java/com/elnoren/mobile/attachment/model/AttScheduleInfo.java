/*
 * Plain public fields, read and set directly; the class has no methods.
 */
package com.elnoren.mobile.attachment.model;

/**
 * A schedule as a type 45 attachment carries it.
 */
public class AttScheduleInfo {

    public int id;
    public String title;
    public String content;
    public long happentime;
    public int prioritynew;
    public String lable;
    public int donestate;
}
