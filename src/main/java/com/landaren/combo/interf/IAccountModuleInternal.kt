package com.landaren.combo.interf

/**
 * Adds to the account module what the SDK's own dialogs need (the token-invalid and account-mismatch
 * prompts): dropping the current login so the game logs in again.
 */
interface IAccountModuleInternal : IAccountModule {
    /**
     * Drops the current login so the game must log in again.
     */
    fun invalidLoginState()
}
