package app.service

// The request layer as the code imports it from app.service (see app.network).
typealias ApiRequest = app.network.ApiService
typealias ServiceLocator = app.network.ServiceLocator
