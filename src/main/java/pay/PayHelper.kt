/*
 * Declares an empty PayHelper class with no members or behavior.
 */
package pay

class PayHelper {
}
