package com.eviware.soapui.impl.coverage;

/**
 * Text forms of a coverage; an unknown (null) coverage shows as "?".
 */
public class FormatCoverage {
	private final Coverage coverage;

	public FormatCoverage(Coverage coverage) {
		this.coverage = coverage;
	}

	public String coverageFraction() {
		if (coverage == null) {
			return "?";
		}
		int total = coverage.getTotal();
		int percent = total == 0 ? 0 : coverage.getCovered() * 100 / total;
		return coverage.getCovered() + "/" + total + " (" + percent + "%)";
	}
}
