package com.brarovik.payment.components.serialport.bean;

/**
 * Base of the PAX ECR packets. It declares no fields, so on its own it serialises to the empty
 * check-link packet "<START>","<END>".
 */
public class PaxEcrBaseData {
}
