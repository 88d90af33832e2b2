package app.http

// The request layer as the code imports it from app.http (see app.network).
typealias ServiceLocator = app.network.ServiceLocator
typealias FlowRequest = app.network.FlowProvider
typealias TypeResolver = app.network.TypeRefs
