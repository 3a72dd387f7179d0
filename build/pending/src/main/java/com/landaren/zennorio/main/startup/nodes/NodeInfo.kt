package com.landaren.zennorio.main.startup.nodes

/** The launch chain's callers name the node bean NodeInfo. */
typealias NodeInfo = MihoyoNodeInfo
