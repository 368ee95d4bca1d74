/*
 * Carries a user's wallet figures: several cash amounts as doubles, a score count as an int, and a
 * date kept as a string.
 */
package com.sylatec.ibroker.model;

public class UserWallet {

	/**
	 * Only outCash and grantCash have setters; every other field keeps its default of 0, 0.0 or
	 * null unless code in this package assigns it directly.
	 */
	double outCash;
	String outCachDate;
	double driverCash;
	int userScores;

	public double getDriverCash() {
		return driverCash;
	}

	public int getUserScores() {
		return userScores;
	}

	double salerCash;
	double receiveCash;

	public double getSalerCash() {
		return salerCash;
	}

	public double getBrokerCash() {
		return brokerCash;
	}

	public double getReceiveCash() {
		return receiveCash;
	}

	public double getGrantCash() {
		return grantCash;
	};

	public void setGrantCash(double grantCash) {
		this.grantCash = grantCash;
	}

	public double getOutCash() {
		return outCash;
	}

	public void setOutCash(double outCash) {
		this.outCash = outCash;
	}

	public String getOutCachDate() {
		return outCachDate;
	}

	double brokerCash;
	double grantCash;
}
