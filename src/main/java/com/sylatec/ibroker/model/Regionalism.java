package com.sylatec.ibroker.model;

import java.io.Serializable;

/**
 * An administrative region: the common base of Province, City and District.
 */
public class Regionalism implements Serializable {
}
