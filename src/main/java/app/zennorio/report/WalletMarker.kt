/*
 * Declares an empty class with no members or behavior.
 */
package app.zennorio.report

public class WalletMarker
