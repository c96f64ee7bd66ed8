package com.lorvavik.arianaapp.Model;

/**
 * An entry of a channel's programme guide (JSON key "EPG"); nothing reads its fields.
 */
public class EPG {
}
