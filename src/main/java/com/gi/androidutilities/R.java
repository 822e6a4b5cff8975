package com.gi.androidutilities;

/** Automatically generated file. DO NOT MODIFY
 */
public final class R {
	
    public static final class anim {
        public static final int hide_menu=0x7f040000;
        public static final int show_menu=0x7f040001;
    };
}
