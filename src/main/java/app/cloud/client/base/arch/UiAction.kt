package app.cloud.client.base.arch

/** Something a screen asks its presenter to do. */
interface UiAction
