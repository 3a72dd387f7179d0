package patch

/**
 * What a cloud-engine SDK patch asks the app's patch dialog to show; a provider with no patch to
 * announce answers null instead (the only engine here has none).
 */
class PatchDialogConfig
