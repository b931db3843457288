/*
 * The kinds of item, one of which each Item returns from getType.
 */
package com.weldemex.itemcard.bean;

public enum ItemType {
    single_choice,
    choice,
    uncertain_choice,
    determine,
    fill,
    essay,
    material
}
