package cloudsdk

/**
 * A cloud-engine provider's table from its own error codes to the app's; a provider whose codes are
 * used as they are hands out none.
 */
interface ErrorCodeMapper
