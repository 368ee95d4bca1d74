package com.sylatec.ibroker.bean;

import java.io.Serializable;

/**
 * The page object of a paged message list; no screen reads into it.
 */
public class FhMxMsgListNextBean implements Serializable {
    /**
     * Fixed version id for a Serializable class that carries no fields of its own.
     */
    private static final long serialVersionUID = 1L;
}
