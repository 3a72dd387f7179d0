package com.landaren.combo.interf

/**
 * The combo module that serves the SDK's fonts and assets to web pages from the local HTTP server.
 */
interface IFontServerModule : IComboModuleInterfaceRoot
