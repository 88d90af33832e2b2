package api

// The request layer as the code imports it from api (see app.network).
typealias ApiClient = app.api2.RequestSigner
typealias ServiceLocator = app.network.ServiceLocator
