package com.garririx.sdk;

class Placeholder {
}
