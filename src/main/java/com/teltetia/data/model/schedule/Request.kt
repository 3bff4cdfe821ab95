package com.teltetia.data.model.schedule

/**
 * A page of the user's slot requests.
 */
class Request
