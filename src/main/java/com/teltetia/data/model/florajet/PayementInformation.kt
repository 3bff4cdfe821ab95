package com.teltetia.data.model.florajet

/**
 * The payment of a flower shop order.
 */
class PayementInformation
