package flow

// The request layer as the code imports it from flow (see app.network).
typealias FlowProvider = app.network.FlowProvider
