package com.torlavan;

/** This project does not have resources at the moment, if it is needed this is a placeholder for References to all Resources available */
public final class R {
}
