package app.request

// The request layer as the code imports it from app.request (see app.network).
typealias ServiceLocator = app.network.ServiceLocator
