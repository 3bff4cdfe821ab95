/*
 * Login reply holding the user's name and encrypted account id.
 */
package com.teltetia.ui.activity.kotlintransition.login

class LoginResponse(var name:String, var encryptedAccountId:String){

}
