package com.lanrevan.data;

public class OperatorCodes {
    public static final int BANK = 20;
}
