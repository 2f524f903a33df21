/*
 * Integer flags 0, 1 and 2 labelling pay, oddChange and smallChange.
 */
package com.sylalin.dessert.dao;

public interface PayFlag {
    int pay = 0;

    int oddChange = 1;

    int smallChange = 2;
}
