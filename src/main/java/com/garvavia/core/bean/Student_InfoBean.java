package com.garvavia.core.bean;

/**
 * A student's information; the student screens keep lists of it.
 */
public class Student_InfoBean {
}
