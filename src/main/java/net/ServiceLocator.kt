package net

// The request layer as the code imports it from net (see app.network).
typealias ServiceLocator = app.network.ServiceLocator
