package app.base

// The request layer as the code imports it from app.base (see app.network).
typealias ConfigFlowBuilder = app.network.FlowProvider
typealias RequestFlows = app.network.FlowProvider
typealias ApiFlows = app.network.FlowProvider
typealias JavaClassHelper = app.network.TypeRefs
typealias TypeRefs = app.network.TypeRefs
typealias ResponseTypes = app.network.TypeRefs
