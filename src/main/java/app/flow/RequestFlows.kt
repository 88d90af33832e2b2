package app.flow

// The request layer as the code imports it from app.flow (see app.network).
typealias RequestFlows = app.network.FlowProvider
typealias FlowProvider = app.network.FlowProvider
typealias TypeRefs = app.network.TypeRefs
