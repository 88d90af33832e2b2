package app.service

class ConnectionState(val isConnected: Boolean)
